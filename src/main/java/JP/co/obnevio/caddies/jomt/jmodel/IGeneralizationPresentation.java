package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * The diagram-side view of a generalization: what commands and views read and change on it.
 */
public interface IGeneralizationPresentation extends IBinaryRelationPresentation {

    IGeneralizationGroupPresentation getSharedGroup();

    void setSharedGroup(IGeneralizationGroupPresentation group);

    boolean isShared();

    IUPresentation getSubPresentation();

    void setSubPresentation(IUPresentation sub);

    IUPresentation getSuperPresentation();

    void setSuperPresentation(IUPresentation sup);
}
