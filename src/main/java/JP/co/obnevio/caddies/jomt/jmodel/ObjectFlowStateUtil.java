package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import com.fenralia.judebiz.model.FlowChartUtil;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

/**
 * Static checks for object flow states and data flow diagrams (DFD): data flow diagrams are
 * activity diagrams with a DFD notation (or marked "jude.dfd"; "DataFlow Diagram" is the type name
 * the tree and the clipboard give them); their processes are subactivity states marked
 * as process boxes, their data stores and external entities are object flow states typed by
 * marked classifiers, and their flows are transitions marked as data flows.
 */
public class ObjectFlowStateUtil {

    /** The diagram type of data flow diagrams. */
    public static final String DATA_FLOW_DIAGRAM = "DataFlow Diagram";

    /** The diagram type of flowcharts. */
    public static final String FLOWCHART_DIAGRAM = "FlowChart Diagram";

    private ObjectFlowStateUtil() {
    }

    public static boolean isDataFlowDiagram(UDiagram diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        return DATA_FLOW_DIAGRAM.equals(diagram.getDiagramType())
                || ((UActivityDiagram) diagram).getDFDNotation() != null
                || ClassifierTypes.isTaggedValue(diagram, ClassifierTypes.TAG_DFD, "true");
    }

    /** Whether the diagram is a flowchart (which has no object flows). */
    public static boolean isUnsupported(UDiagram diagram) {
        return diagram != null && FlowChartUtil.isFlowChart(diagram);
    }

    /** Whether the diagram is a UML activity diagram: an activity diagram that is no DFD and no flowchart. */
    public static boolean isUmlActivityDiagram(UDiagram diagram) {
        return diagram instanceof UActivityDiagram && !isDataFlowDiagram(diagram) && !isUnsupported(diagram);
    }

    /** Whether the diagram is a plain activity diagram (no data flow diagram, no flowchart). */
    public static boolean isActivityDiagramPresentation(UDiagram diagram) {
        return diagram instanceof UActivityDiagram && !isDataFlowDiagram(diagram) && !isUnsupported(diagram);
    }

    private static UModelElement modelOf(Object p) {
        return p instanceof IUPresentation ? ((IUPresentation) p).getModel() : null;
    }

    public static boolean isDataStoreState(IJomtPresentation p) {
        return ClassifierTypes.isDataStoreObjectFlowState(modelOf(p));
    }

    public static boolean isExternalEntityState(IJomtPresentation p) {
        return ClassifierTypes.isExternalEntityObjectFlowState(modelOf(p));
    }

    /** Whether the presentation shows a process of a data flow diagram. */
    public static boolean isProcessPresentation(IUPresentation p) {
        UModelElement m = modelOf(p);
        return m instanceof USubactivityState && ClassifierTypes.isProcessBox(m);
    }

    public static boolean isSubactivityState(UElement element) {
        return element instanceof USubactivityState;
    }

    public static boolean isSubactivityState(IUPresentation p) {
        return isSubactivityState(modelOf(p));
    }

    public static boolean isFinalStateNode(IJomtPresentation p) {
        return modelOf(p) instanceof UFinalState;
    }

    public static boolean isObjectFlowElement(UModelElement element) {
        return element instanceof UObjectFlowState;
    }

    public static boolean isObjectFlowPresentation(IUPresentation p) {
        return isObjectFlowElement(modelOf(p));
    }

    /** Whether the presentation shows an object flow state that is no data store and no external entity. */
    public static boolean isOtherObjectFlowNode(IJomtPresentation p) {
        return isObjectFlowPresentation(p) && !isDataStoreState(p) && !isExternalEntityState(p);
    }

    /** Whether the element belongs to a data flow (a data store, external entity or process). */
    public static boolean isDataFlowState(UElement element) {
        if (!(element instanceof UModelElement)) {
            return false;
        }
        UModelElement m = (UModelElement) element;
        return ClassifierTypes.isDataStoreObjectFlowState(m) || ClassifierTypes.isExternalEntityObjectFlowState(m)
                || ClassifierTypes.isProcessBox(m);
    }

    /** Whether the relation shows a data flow (a transition marked as one). */
    public static boolean isDataFlowPresentation(IUPresentation p) {
        UModelElement m = modelOf(p);
        return m instanceof UTransition && ClassifierTypes.isDataFlow(m);
    }

    /** Whether the process holds a nested data flow diagram. */
    public static boolean isNestedFlow(ICompositeStatePresentation p) {
        UModelElement m = p.getModel();
        return m instanceof USubactivityState && ((USubactivityState) m).getSubmachine() != null;
    }

    /** Whether the transition has a guard. */
    public static boolean hasGuard(ITransitionPresentation p) {
        UModelElement m = p.getModel();
        return m instanceof UTransition && ((UTransition) m).getGuard() != null;
    }

    /** The data flow diagram whose process holds the diagram as its nested diagram, or null. */
    public static UActivityDiagram getParentDfd(UActivityDiagram diagram) {
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return null;
        }
        for (Iterator it = project.doc.getAllEntities().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof USubactivityState && ((USubactivityState) o).getSubmachine() != null
                    && ((USubactivityState) o).getSubmachine() == diagram.getActivityGraph()) {
                for (Iterator p = ((USubactivityState) o).getPresentations().iterator(); p.hasNext();) {
                    UDiagram d = ((IUPresentation) p.next()).getDiagram();
                    if (d instanceof UActivityDiagram && d != diagram) {
                        return (UActivityDiagram) d;
                    }
                }
            }
        }
        return null;
    }

    /** Whether a process of another data flow diagram holds the diagram. */
    public static boolean isReferenced(UActivityDiagram diagram) {
        return getParentDfd(diagram) != null;
    }

    /** Marks the transition as a data flow when both of its ends belong to a data flow. */
    public static void ensureDataFlowWellFormed(UTransition transition) {
        if (ClassifierTypes.isDataFlow(transition)) {
            return;
        }
        if (isDataFlowState(transition.getSource()) && isDataFlowState(transition.getTarget())) {
            new SimpleModelElement(EntityStore.getCurrentStore(), transition).setTaggedValue(ClassifierTypes.TAG_DFD_DATAFLOW, "true");
        }
    }

    public static boolean isDataStoreObjectFlowState(UObjectFlowState state) {
        return ClassifierTypes.isDataStoreObjectFlowState(state);
    }

    public static boolean isExternalEntityObjectFlowState(UObjectFlowState state) {
        return ClassifierTypes.isExternalEntityObjectFlowState(state);
    }

    /**
     * After a package (or model, subsystem) was cloned: the object flow states and classifiers in
     * state inside each of the two namespaces that are typed by a classifier of the other one are
     * typed by the classifier at the same place in their own namespace. The order of the two does
     * not matter.
     */
    public static void updateReferences(UModelElement first, UModelElement second) {
        if (!(first instanceof UNamespace) || !(second instanceof UNamespace) || first == second) {
            return;
        }
        repointTypes((UNamespace) first, (UNamespace) second);
        repointTypes((UNamespace) second, (UNamespace) first);
    }

    private static void repointTypes(UNamespace own, UNamespace other) {
        List elements = new ArrayList();
        collectTyped(own, elements);
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            UClassifier type = o instanceof UObjectFlowState ? ((UObjectFlowState) o).getType()
                    : ((UClassifierInState) o).getType();
            UClassifier counterpart = counterpart(type, other, own);
            if (counterpart == null || counterpart == type) {
                continue;
            }
            if (o instanceof UObjectFlowState) {
                ((UObjectFlowState) o).setType(counterpart);
            } else {
                ((UClassifierInState) o).setType(counterpart);
            }
        }
    }

    /** The object flow states and classifiers in state inside the namespace (and its diagrams' graphs). */
    private static void collectTyped(UNamespace namespace, List result) {
        for (Iterator it = namespace.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifierInState) {
                result.add(o);
            }
            if (o instanceof UActivityDiagram && ((UActivityDiagram) o).getActivityGraph() != null
                    && ((UActivityDiagram) o).getActivityGraph().getTop() instanceof UCompositeState) {
                UCompositeState top = (UCompositeState) ((UActivityDiagram) o).getActivityGraph().getTop();
                for (Iterator v = top.getSubvertexes(true).iterator(); v.hasNext();) {
                    Object vertex = v.next();
                    if (vertex instanceof UObjectFlowState && !result.contains(vertex)) {
                        result.add(vertex);
                    }
                }
            }
            if (o instanceof UNamespace && !(o instanceof UClassifierInState)) {
                collectTyped((UNamespace) o, result);
            }
        }
    }

    /** The classifier at the place in target that type has in source (same names down from it); null when type is not in source. */
    private static UClassifier counterpart(UClassifier type, UNamespace source, UNamespace target) {
        if (type == null) {
            return null;
        }
        List path = new ArrayList();
        UModelElement e = type;
        while (e != null && e != source) {
            path.add(0, e.getNameString());
            e = e.getNamespace();
        }
        if (e != source) {
            return null;
        }
        UNamespace current = target;
        UModelElement found = null;
        for (Iterator it = path.iterator(); it.hasNext();) {
            found = ModelAccess.findByName(current, (String) it.next());
            if (found == null) {
                return null;
            }
            if (it.hasNext()) {
                if (!(found instanceof UNamespace)) {
                    return null;
                }
                current = (UNamespace) found;
            }
        }
        return found instanceof UClassifier ? (UClassifier) found : null;
    }
}
