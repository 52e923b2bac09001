/*
 * Declares one end of a link: the instance it attaches, the owning link, the association end it
 * realizes, a navigability string and an aggregation kind.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * ULinkEnd.
 */
public interface ULinkEnd extends UModelElement {

    UInstance getInstance();

    void setInstance(UInstance instance);

    ULink getLink();

    void setLink(ULink link);

    UAssociationEnd getAssociationEnd();

    void setAssociationEnd(UAssociationEnd end);

    String getNavigableType();

    void setNavigableType(String navigableType);

    UAggregationKind getAggregation();

    void setAggregation(UAggregationKind aggregation);
}
