package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.IconButtonSupport;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Color;
import java.util.List;

import javax.swing.ImageIcon;

import unnamed.ButtonBase;
import unnamed.ElementView;
import unnamed.IconAdapter;

/**
 * View element of a port: a small box on the border of its owner, with its name beside it and
 * its stereotypes at the places of its stereotype labels. While the editor offers icon buttons
 * the port has a button that starts a connector from it.
 */
public class PortViewElement extends GenericViewElement {

    /** The button that starts a connector from the port, or null. */
    protected ButtonBase connectorAction;

    public PortViewElement(IPortPresentation presentation) {
        super(presentation);
    }

    /**
     * Rebuilds the port: its figures, its stereotype labels, their colours and depths and its
     * button.
     */
    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        updateColors();
        updateDepths();
        updateActions();
    }

    @Override
    public void createFigures() {
        super.createFigures();
    }

    @Override
    protected boolean showsStereotypes() {
        return true;
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        placeNameBeside(true);
    }

    /**
     * Places each stereotype label on the stereotype label presentation of the port; a
     * stereotype without a visible label presentation is not shown.
     */
    @Override
    protected void updateStereotypeLabels(UModelElement target) {
        IPortPresentation port = (IPortPresentation) presentation;
        List stereotypes = port.getVisibleStereotypes();
        if (target == null || stereotypes == null || !port.isShowStereotype()) {
            setStereotypeLabelsVisible(false);
            return;
        }
        for (int i = 0; i < stereotypeLabels.size() && i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            ILabelPresentation place = port.getStereotypePresentation(i);
            boolean shown = place != null && place.getVisibility();
            label.setVisible(shown);
            label.setEnabled(shown);
            label.setEditable(stereotype.isEditable());
            if (shown) {
                label.setText("<<" + stereotype.getNameString() + ">>");
                label.setFullText(stereotype.getNameString());
                label.setFont(place.getFont());
                label.setBounds(place.getRect());
            }
        }
    }

    /**
     * Gives the name and the stereotypes the text colour of the port.
     */
    public void updateColors() {
        if (nameLabel != null) {
            nameLabel.setStyle(2);
        }
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((PresentationElement) stereotypeLabels.get(i)).setStyle(2);
        }
    }

    /**
     * Puts the body behind the texts and the handles in front.
     */
    public void updateDepths() {
        int depth = getDepth();
        if (bodyFigure != null) {
            bodyFigure.setDepth(depth - 1);
        }
        if (nameLabel != null) {
            nameLabel.setDepth(depth - 2);
        }
        setStereotypeLabelsDepth(depth - 2);
        setHandlesDepth(depth);
    }

    /**
     * Creates the connector button of a shown port and places it beside the port; a hidden port
     * has none.
     */
    @Override
    protected void updateActions() {
        if (connectorAction == null) {
            IconAdapter icon = new IconAdapter((ImageIcon) Icons.getConnectorIcon());
            connectorAction = createAction(icon,
                    ResourceManager.getInstance().getString("diagramview.modetoolbar.connector.action"));
            connectorAction.setIndicator(true);
            connectorAction.setIndicatorType(0);
        }
        addAction(connectorAction);
        Pnt2d position = ((IPortPresentation) presentation).getVisibility()
            ? IconButtonSupport.getButtonPosition((IPortPresentation) presentation, connectorAction)
            : null;
        if (position == null) {
            removeAction(connectorAction);
            connectorAction = null;
        } else {
            showAction(connectorAction);
            connectorAction.setPosition(position);
        }
        super.updateActions();
    }

    /**
     * @return a new button of the port with the icon that runs the action ("command%argument",
     *         the mode that starts a connector)
     */
    protected ButtonBase createAction(IconAdapter icon, String action) {
        return new ButtonBase(icon, action, 1);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }
}
