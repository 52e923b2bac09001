/*
 * Reports whether any relation path attached to this parameter node ends at it or starts from it.
 * It does so by scanning the presentations returned by getClients for binary relations whose
 * target or source is this very object.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.Iterator;
/**
 * Presentation of a activity parametER node on a diagram.
 */
public class ActivityParameterNodePresentation extends ObjectFlowStatePresentation implements IActivityParameterNodePresentaion {

    private static final long serialVersionUID = 1L;

    public boolean hasIncoming() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            // The comparison is by identity: a relation counts only if its end is this exact
            // instance. A self-relation makes both methods return true.
            if (c instanceof IBinaryRelationPresentation && ((IBinaryRelationPresentation) c).getTargetPresentation() == this) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOutgoing() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IBinaryRelationPresentation && ((IBinaryRelationPresentation) c).getSourcePresentation() == this) {
                return true;
            }
        }
        return false;
    }
}
