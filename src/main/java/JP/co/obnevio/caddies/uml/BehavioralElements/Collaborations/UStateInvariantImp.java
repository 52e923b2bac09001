/*
 * Stores a state invariant's constraint in a single field. The setter calls the inherited modify()
 * before replacing the value and accepts null.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * Implementation of UStateInvariant.
 */
public class UStateInvariantImp extends UInteractionFragmentImp implements UStateInvariant {

    private static final long serialVersionUID = 1L;

    private UConstraint invariant;

    @Override
    public UConstraint getInvariant() {
        return invariant;
    }

    @Override
    public void setInvariant(UConstraint invariant) {
        modify();
        this.invariant = invariant;
    }
}
