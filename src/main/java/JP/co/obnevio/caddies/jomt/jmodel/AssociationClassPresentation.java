/*
 * Collects, in client order, the anchors attached to this association class by filtering
 * getClients for anchor presentations. A fresh list is built on each call, so editing it leaves
 * the clients unchanged.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
/**
 * Presentation of a association class on a diagram.
 */
public class AssociationClassPresentation extends ClassifierPresentation implements IAssociationClassPresentation {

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
