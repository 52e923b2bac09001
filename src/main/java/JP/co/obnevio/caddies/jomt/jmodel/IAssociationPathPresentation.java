package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
/**
 * The diagram-side view of a association path: what commands and views read and change on it.
 */
public interface IAssociationPathPresentation extends IAssociationPresentation {

    List getAssociationClassAnchorPresentations();
}
