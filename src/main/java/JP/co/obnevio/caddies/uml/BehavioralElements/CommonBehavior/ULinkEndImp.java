/*
 * Stores a link end's five properties in plain fields, and each setter calls the inherited
 * modify() before assigning. No setter checks its argument or updates the opposite side. setLink
 * does not add the end to ULink's connection list, and setInstance does not call
 * UInstance.addLinkEnd, so callers make both calls.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * Implementation of ULinkEnd.
 */
public class ULinkEndImp extends UModelElementImp implements ULinkEnd {

    private static final long serialVersionUID = 1L;

    private UInstance instance;
    private ULink link;
    private UAssociationEnd associationEnd;
    /**
     * Kept as a free-form string; the setter does no validation against any set of values and
     * accepts null.
     */
    private String navigableType;
    private UAggregationKind aggregation;

    @Override
    public UInstance getInstance() {
        return instance;
    }

    @Override
    public void setInstance(UInstance instance) {
        modify();
        this.instance = instance;
    }

    @Override
    public ULink getLink() {
        return link;
    }

    @Override
    public void setLink(ULink link) {
        modify();
        this.link = link;
    }

    @Override
    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    @Override
    public void setAssociationEnd(UAssociationEnd end) {
        modify();
        this.associationEnd = end;
    }

    @Override
    public String getNavigableType() {
        return navigableType;
    }

    @Override
    public void setNavigableType(String navigableType) {
        modify();
        this.navigableType = navigableType;
    }

    @Override
    public UAggregationKind getAggregation() {
        return aggregation;
    }

    @Override
    public void setAggregation(UAggregationKind aggregation) {
        modify();
        this.aggregation = aggregation;
    }
}
