package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * View element of an association: a solid path with, at each end, the diamond of an aggregation or composition or the arrow of a navigable end.
 */
public class AssociationViewElement extends RelationViewElement {

    public AssociationViewElement(IAssociationPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        UModelElement model = getModelElement();
        if (model instanceof UAssociation && ((UAssociation) model).getConnections().size() == 2) {
            UAssociation association = (UAssociation) model;
            setEndStyle(0, endStyleOf(association.getConnection(0)));
            setEndStyle(1, endStyleOf(association.getConnection(1)));
        } else {
            setEndStyle(1, END_NONE);
            setEndStyle(0, END_NONE);
        }
    }

    /**
     * @return the decoration at the participant of the end: a diamond for a whole, an open
     *         arrow for a navigable end
     */
    protected int endStyleOf(UAssociationEnd end) {
        if (end == null) {
            return END_NONE;
        }
        if (end.getAggregation() == UAggregationKind.COMPOSITE) {
            return END_FILLED_DIAMOND;
        }
        if (end.getAggregation() == UAggregationKind.AGGREGATE) {
            return END_HOLLOW_DIAMOND;
        }
        UAssociationEnd opposite = end.getOppositeAssociationEnd();
        boolean oppositeWhole = opposite != null && opposite.getAggregation() != null
            && opposite.getAggregation() != UAggregationKind.NONE;
        return end.isNavigable() && !oppositeWhole ? END_OPEN_ARROW : END_NONE;
    }
}
