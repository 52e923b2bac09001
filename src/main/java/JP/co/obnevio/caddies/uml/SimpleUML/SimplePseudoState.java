package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Editing helper of a pseudo state (initial, history, fork, join, merge, entry and exit points).
 */
public class SimplePseudoState extends SimpleState {

    public SimplePseudoState() {
    }

    public SimplePseudoState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePseudoState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a pseudo state of the kind (a container is set when it is added to a composite state). */
    protected UPseudostate create(UPseudostateKind kind) {
        UPseudostateImp p = new UPseudostateImp();
        createVertex(p, null);
        p.setKind(kind);
        return p;
    }

    public UPseudostate createInitialState() {
        return create(UPseudostateKind.INITIAL);
    }

    public UPseudostate createShallowHistory() {
        return create(UPseudostateKind.SHALLOW_HISTORY);
    }

    public UPseudostate createJoin() {
        return create(UPseudostateKind.JOIN);
    }

    public UPseudostate createFork() {
        return create(UPseudostateKind.FORK);
    }

    /** A merge (or decision) node. */
    public UPseudostate createMerge() {
        return create(UPseudostateKind.JUNCTION);
    }

    public UPseudostate createEntryPoint(String name) {
        UPseudostate p = create(UPseudostateKind.ENTRY_POINT);
        setName(name);
        return p;
    }

    public UPseudostate createExitPoint(String name) {
        UPseudostate p = create(UPseudostateKind.EXIT_POINT);
        setName(name);
        return p;
    }
}
