package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import unnamed.ElementView;

/**
 * View element of a connector between parts or ports: a solid line (with the end decorations of
 * its association, when it is typed by one), its name over the middle of the path and its
 * stereotypes over the name.
 */
public class ConnectorViewElement extends AssociationViewElement {

    /** Space between the path and the name label. */
    private static final double NAME_OFFSET = 4.0;

    /** The labels of the shown stereotypes, bottom up over the name. */
    protected List stereotypeViews = new ArrayList();

    public ConnectorViewElement(IConnectorPresentation presentation) {
        super(presentation);
    }

    /**
     * Places the name and the stereotypes of the connector after its path.
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        if (getRelation() instanceof IConnectorPresentation && nameLabel != null) {
            layoutNameLabel(nameLabel, (IConnectorPresentation) getRelation());
            nameLabel.setDepth(getDepth() - 2);
        }
        updateStereotypeLabelsAndBounds();
    }

    /**
     * Shows the label of the connector (its name) centred over the middle of the path, in the
     * font and text colour of the connector; it can be edited while the connector is editable.
     */
    protected void layoutNameLabel(PresentationElement label, IConnectorPresentation presentation) {
        String text = presentation.getLabel() == null ? "" : presentation.getLabel();
        Font font = getFont();
        double width = UnitUtil.getStringWidth(font, text) + 4;
        double height = UnitUtil.getStringHeight(font, text);
        Pnt2d middle = presentation.getMiddlePnt();
        label.setFont(font);
        label.setText(text);
        UModelElement model = presentation.getModel();
        label.setFullText(model == null || model.getNameString() == null ? "" : model.getNameString());
        label.setStyle(2);
        if (ContainmentUtil.getFontColor(presentation) != null) {
            label.setTextColor(ContainmentUtil.getFontColor(presentation));
        }
        label.setBounds(middle.x - width / 2, middle.y - height - NAME_OFFSET, width, height);
        label.setEditable(isEditable());
        boolean shown = text.length() > 0 && presentation.isVisibility();
        label.setVisible(shown);
        label.setDrawable(shown);
    }

    /**
     * Shows the stereotypes of the connector in guillemets over its name while the connector
     * shows its stereotypes; each takes the place of its stereotype label when there is one.
     */
    protected void updateStereotypeLabelsAndBounds() {
        IConnectorPresentation p = (IConnectorPresentation) getRelation();
        List stereotypes = p == null ? null : p.getVisibleStereotypes();
        int count = stereotypes == null || !p.isShowStereotype() || !p.isVisibility() ? 0
            : stereotypes.size();
        while (stereotypeViews.size() > count) {
            removeFigure((ElementView) stereotypeViews.remove(stereotypeViews.size() - 1));
        }
        while (stereotypeViews.size() < count) {
            PresentationElement label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setAlignment(1);
            label.setFlags(0x40);
            stereotypeViews.add(label);
            addFigure(label);
        }
        Font font = getFont();
        double y = nameLabel != null ? nameLabel.y : p == null ? 0 : p.getMiddlePnt().y;
        for (int i = 0; i < count; i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeViews.get(i);
            String text = "<<" + stereotype.getNameString() + ">>";
            label.setText(text);
            label.setFullText(stereotype.getNameString());
            label.setFont(font);
            label.setEditable(stereotype.isEditable());
            ILabelPresentation place = p.getStereotypePresentation(i);
            Rectangle2d r = place != null ? place.getRect() : null;
            if (r == null || r.getWidth() <= 0) {
                double width = UnitUtil.getStringWidth(font, text) + 4;
                double height = UnitUtil.getStringHeight(font, text);
                y -= height;
                r = new Rectangle2d(p.getMiddlePnt().x - width / 2, y, width, height);
            }
            label.setBounds(r);
            label.setVisible(true);
            label.setDrawable(true);
            label.setDepth(getDepth() - 2);
        }
    }
}
