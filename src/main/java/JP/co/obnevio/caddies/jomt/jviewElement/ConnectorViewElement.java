package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;

/**
 * View element of a connector between parts or ports: a solid line (with the end decorations of
 * its association, when it is typed by one), its name over the middle of the path and its
 * stereotypes over the name.
 */
public class ConnectorViewElement extends AssociationViewElement {

    /** Space between the path and the name label. */
    private static final double NAME_OFFSET = 4.0;

    public ConnectorViewElement(IConnectorPresentation presentation) {
        super(presentation);
    }

    /**
     * Places the name of the connector after its path (its stereotypes over it follow, as those
     * of every relation).
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        if (getRelation() instanceof IConnectorPresentation && nameLabel != null) {
            layoutNameLabel(nameLabel, (IConnectorPresentation) getRelation());
            nameLabel.setDepth(getDepth() - 2);
        }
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
}
