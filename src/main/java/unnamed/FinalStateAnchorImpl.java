/*
 * Wraps a final state as an anchor vertex. Its isRegularVertex override returns false, so
 * VertexWrapper treats a final state as not a regular vertex, while the typed final-state
 * reference stays in its own field.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;

import com.fenralia.jude.api.inf.model.IAnchor;

public class FinalStateAnchorImpl extends VertexWrapper implements IAnchor {
    private UFinalState finalState;

    public FinalStateAnchorImpl(UFinalState uFinalState) {
        super(uFinalState);
        this.finalState = uFinalState;
    }

    @Override
    protected boolean isRegularVertex() {
        return false;
    }
}
