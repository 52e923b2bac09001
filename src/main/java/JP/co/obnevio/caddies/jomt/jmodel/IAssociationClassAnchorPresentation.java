package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * The diagram-side view of a association class anchor: what commands and views read and change on it.
 */
public interface IAssociationClassAnchorPresentation extends IBinaryRelationPresentation {

    IUPresentation getAssociationClassPresentation();

    void setAssociationClassPresentation(IUPresentation presentation);

    IAssociationPathPresentation getAssociationPathPresentation();

    void setAssociationPathPresentation(IUPresentation presentation);
}
