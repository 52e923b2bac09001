package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
/**
 * Presentation of the association path of an association class on a diagram: the association
 * line, with its end labels, that an anchor links to the class box.
 */
public class AssociationPathPresentation extends AssociationPresentation implements IAssociationPathPresentation {

    private static final long serialVersionUID = 1L;

    public List getAssociationClassAnchorPresentations() {
        List result = new ArrayList();
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IAssociationClassAnchorPresentation) {
                result.add(c);
            }
        }
        return result;
    }

}
