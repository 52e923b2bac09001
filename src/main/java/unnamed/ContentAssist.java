/*
 * Builds completion proposals for a message label. getCandidates unwraps a presentation holder to
 * its model element, and for a message whose receiver is a classifier role it starts at that
 * role's base classifier. collect adds one candidate per operation, pairing the signature text
 * with the operation, then recurses into each supertype. The visited list is shared across the
 * recursion, so a classifier reached twice through generalizations is read only once. Any other
 * input gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Proposals of the label editor: for a message, the operations of the class of its receiver
 * (inherited ones included), each as "name(parameters)".
 */
public final class ContentAssist {

    private ContentAssist() {
    }

    /** The candidates (AssistCandidate) for the edited element (a holder or an element). */
    public static List getCandidates(Object edited) {
        Object element = edited instanceof PresentationHolder ? ((PresentationHolder) edited).getElement() : edited;
        List result = new ArrayList();
        if (!(element instanceof UMessage)) {
            return result;
        }
        Object receiver = ((UMessage) element).getReceiver();
        // A receiver that is not a classifier role, or a role without a base, gives null, which
        // collect turns into an empty result.
        UClassifier base = receiver instanceof UClassifierRole ? ((UClassifierRole) receiver).getBase() : null;
        List visited = new ArrayList();
        collect(base, result, visited);
        return result;
    }

    private static void collect(UClassifier classifier, List result, List visited) {
        if (classifier == null || visited.contains(classifier)) {
            return;
        }
        visited.add(classifier);
        for (Iterator it = classifier.getBehavioralFeatures().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UOperation) {
                result.add(new AssistCandidate(signature((UOperation) o), o));
            }
        }
        // Order is depth first: a classifier's own operations come before those of its first
        // supertype and all of that supertype's ancestors.
        for (Iterator it = classifier.getGeneralizations().iterator(); it.hasNext();) {
            Object g = it.next();
            if (g instanceof UGeneralization && ((UGeneralization) g).getSupertype() instanceof UClassifier) {
                collect((UClassifier) ((UGeneralization) g).getSupertype(), result, visited);
            }
        }
    }

    private static String signature(UOperation operation) {
        // A null operation name becomes an empty string, so an unnamed operation with parameters a
        // and b reads "(a, b)".
        StringBuilder sb = new StringBuilder(operation.getNameString() == null ? "" : operation.getNameString());
        sb.append('(');
        boolean first = true;
        for (Iterator it = operation.getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            // Return parameters are left out, so an operation op with in parameter x and a return
            // parameter r reads "op(x)"; first decides whether a separator is needed.
            if (UParameterDirectionKind.RETURN.equals(p.getKind())) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(p.getNameString());
            first = false;
        }
        return sb.append(')').toString();
    }
}
