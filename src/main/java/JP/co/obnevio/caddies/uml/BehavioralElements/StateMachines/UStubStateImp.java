/*
 * Stores the reference-state string as given; modify() runs before each set.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of UStubState.
 */
public class UStubStateImp extends UStateVertexImp implements UStubState {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as plain text and not resolved to a vertex, so nothing here checks that it names an
     * existing state.
     */
    private String referenceState;

    @Override
    public String getReferenceState() {
        return referenceState;
    }

    @Override
    public void setReferenceState(String reference) {
        modify();
        this.referenceState = reference;
    }
}
