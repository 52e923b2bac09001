package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.lang.model.SourceVersion;

/**
 * Lookups of the process simulation ("jude.atlie.*") profile. An action is bound to the class,
 * sub process class or operation it stands for by a dependency (client: the action) tagged
 * "jude.atlie.base".
 */
public final class AtlieOperations {

    private AtlieOperations() {
    }

    /** The supplier of the element's base dependency that is of the type, or null. */
    private static Object getBase(UModelElement element, Class type) {
        if (element == null) {
            return null;
        }
        for (Iterator it = element.getClientDependencys().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UDependency) || !AtlieTags.isBase((UDependency) o)) {
                continue;
            }
            for (Iterator s = ((UDependency) o).getSupplier().iterator(); s.hasNext();) {
                Object supplier = s.next();
                if (type.isInstance(supplier)) {
                    return supplier;
                }
            }
        }
        return null;
    }

    /** The operation an action stands for, or null. */
    public static UOperation getOperation(UActionState action) {
        return (UOperation) getBase(action, UOperation.class);
    }

    /** The operation a state vertex (an action) stands for, or null. */
    public static UOperation getVertexOperation(UStateVertex vertex) {
        return (UOperation) getBase(vertex, UOperation.class);
    }

    /**
     * The operation an action stands for, looked up among the entities of the store (so that an
     * operation removed from the store is not returned), or null.
     */
    public static UOperation findOperation(UActionState action, JomtEntityStore store) {
        UOperation operation = getOperation(action);
        if (operation == null || store == null) {
            return operation;
        }
        return store.containsEntity(operation) ? operation : null;
    }

    /** The class an action stands for, or null. */
    public static UClassifier getActionClass(UModelElement action) {
        return (UClassifier) getBase(action, UClassifier.class);
    }

    /** The class of a sub process action, or null. */
    public static UClassifier getSubProcessClass(UModelElement action) {
        return (UClassifier) getBase(action, UClassifier.class);
    }

    /**
     * The activity graphs (process diagrams' graphs) of a class: its behaviours and the graphs it
     * owns.
     */
    public static List getRelatedGraphs(UClassifier classifier) {
        List result = new ArrayList();
        if (classifier == null) {
            return result;
        }
        for (Iterator it = classifier.getBehavior().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UActivityGraph && !result.contains(o)) {
                result.add(o);
            }
        }
        for (Iterator it = classifier.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UActivityGraph && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Whether an attribute name cannot be used by the simulation: a name that is not an
     * identifier of the generated code, or a reserved word.
     */
    public static boolean isForbiddenName(String name) {
        return name == null || !SourceVersion.isIdentifier(name) || SourceVersion.isKeyword(name);
    }
}
