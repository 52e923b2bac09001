package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
/**
 * Presentation of a association path on a diagram.
 */
public class AssociationPathPresentation extends BinaryRelationPresentation implements IAssociationPathPresentation {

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

    public UAssociationEnd getAssociationEndA() {
        return endAt(0);
    }

    public UAssociationEnd getAssociationEndB() {
        return endAt(1);
    }

    private UAssociationEnd endAt(int index) {
        if (!(getModel() instanceof UAssociation)) {
            return null;
        }
        List ends = ((UAssociation) getModel()).getConnections();
        return ends.size() > index ? (UAssociationEnd) ends.get(index) : null;
    }
}
