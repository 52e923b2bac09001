package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a composite state: substates and regions (an orthogonal state's regions are
 * its composite substates).
 */
public class SimpleCompositeState extends SimpleState {

    public SimpleCompositeState() {
    }

    public SimpleCompositeState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCompositeState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UCompositeState composite() {
        return (UCompositeState) modelElement;
    }

    /** Creates a composite state in the container. */
    public UCompositeState createCompositeState(UCompositeState container) {
        return (UCompositeState) createVertex(new UCompositeStateImp(), container);
    }

    /** Makes the vertex a substate of this state. */
    public void addSubvertex(UStateVertex vertex) {
        if (vertex.getContainer() != null && vertex.getContainer() != composite()) {
            vertex.getContainer().removeSubvertex(vertex);
        }
        composite().addSubvertex(vertex);
        vertex.setContainer(composite());
    }

    public void removeSubvertex(UStateVertex vertex) {
        composite().removeSubvertex(vertex);
        if (vertex.getContainer() == composite()) {
            vertex.setContainer(null);
        }
    }

    public void setOrthogonal(boolean orthogonal) {
        composite().setOrthogonal(orthogonal);
    }

    /** Whether the composite state directly holds a history pseudo state. */
    public boolean hasHistory(UCompositeState state) {
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            Object v = it.next();
            if (v instanceof UPseudostate) {
                UPseudostateKind k = ((UPseudostate) v).getKind();
                if (UPseudostateKind.DEEP_HISTORY.equals(k) || UPseudostateKind.SHALLOW_HISTORY.equals(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the composite state directly holds an initial pseudo state. */
    public boolean hasInitialState(UCompositeState state) {
        return findInitial(state) != null;
    }

    /** The initial pseudo state held by this state, or null. */
    public UPseudostate getInitialState() {
        return findInitial(composite());
    }

    private static UPseudostate findInitial(UCompositeState state) {
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            Object v = it.next();
            if (v instanceof UPseudostate && UPseudostateKind.INITIAL.equals(((UPseudostate) v).getKind())) {
                return (UPseudostate) v;
            }
        }
        return null;
    }

    /**
     * Removes the region at the index (the index-th composite substate of an orthogonal state)
     * with its contents; a state left with one region is no longer orthogonal.
     *
     * @throws UMLSemanticsException when the state has no such region or only one region
     */
    public void removeRegion(int index) throws UMLSemanticsException {
        List subs = composite().getSubvertexes();
        java.util.List regions = new java.util.ArrayList();
        for (Iterator it = subs.iterator(); it.hasNext();) {
            Object v = it.next();
            if (v instanceof UCompositeState) {
                regions.add(v);
            }
        }
        if (index < 0 || index >= regions.size() || regions.size() < 2) {
            throw new UMLSemanticsException("no region to remove");
        }
        new SimpleCompositeState(entityStore, (UCompositeState) regions.get(index)).remove();
        if (regions.size() - 1 < 2) {
            composite().setOrthogonal(false);
        }
    }
}
