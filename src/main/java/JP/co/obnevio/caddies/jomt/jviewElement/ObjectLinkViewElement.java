package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * View element of a link between instance specifications: a solid line drawn as an association
 * is, with at each end the diamond of its aggregation or the arrow of a navigable end and the
 * end's role name, and the link's name over the middle of the line.
 */
public class ObjectLinkViewElement extends AssociationViewElement {

    public ObjectLinkViewElement(IObjectLinkPresentation presentation) {
        super(presentation);
    }

    /**
     * Places the name of the link over the middle of its path and the role name of each end near it.
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        if (endLabels == null || getPathPoints().length < 2 || !(getModelElement() instanceof ULink)
                || ((ULink) getModelElement()).getConnections().size() != 2) {
            return;
        }
        IObjectLinkPresentation p = (IObjectLinkPresentation) getRelation();
        placeName(getModelElement());
        for (int i = 0; i < 2; i++) {
            ULinkEnd end = ((ULink) getModelElement()).getConnection(i);
            placeRole(i, end, end.getNameString() == null ? "" : end.getNameString(),
                i == 0 ? p.getRoleAPresentation() : p.getRoleBPresentation(), true);
        }
    }

    /**
     * A solid line with the decorations of the ends.
     */
    @Override
    protected void configureLine() {
        super.configureLine();
        if (getModelElement() instanceof ULink && ((ULink) getModelElement()).getConnections().size() == 2) {
            ULink link = (ULink) getModelElement();
            setEndStyle(0, endStyleOf(link.getConnection(0), link.getConnection(1)));
            setEndStyle(1, endStyleOf(link.getConnection(1), link.getConnection(0)));
        }
    }

    /**
     * @return the decoration of the end as an association end of its aggregation and navigable
     *         type has
     */
    private int endStyleOf(ULinkEnd end, ULinkEnd opposite) {
        return endStyleOf(end.getAggregation(), SimpleAssociationEnd.NAVIGABLE.equals(end.getNavigableType()),
            opposite.getAggregation());
    }
}
