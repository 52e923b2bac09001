/*
 * Declares an interaction fragment that carries one constraint as its invariant.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * UStateInvariant.
 */
public interface UStateInvariant extends UInteractionFragment {

    UConstraint getInvariant();

    void setInvariant(UConstraint invariant);
}
