package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * The diagram-side view of a containment: what commands and views read and change on it.
 */
public interface IContainmentPresentation extends IBinaryRelationPresentation {

    IContainmentGroupPresentation getSharedGroup();

    void setSharedGroup(IContainmentGroupPresentation group);

    boolean isShared();

    IUPresentation getChildPresentation();

    void setChildPresentation(IUPresentation child);

    IUPresentation getParentPresentation();

    void setParentPresentation(IUPresentation parent);
}
