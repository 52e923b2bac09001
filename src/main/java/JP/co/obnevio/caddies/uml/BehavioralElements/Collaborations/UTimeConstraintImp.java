/*
 * Gives the time-constraint type a concrete class that reuses UConstraintImp unchanged and has no
 * fields of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * Implementation of UTimeConstraint.
 */
public class UTimeConstraintImp extends UConstraintImp implements UTimeConstraint {

    private static final long serialVersionUID = 1L;

}
