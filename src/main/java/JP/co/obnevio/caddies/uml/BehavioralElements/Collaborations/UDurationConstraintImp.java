/*
 * Adds no fields or methods to UConstraintImp; it only gives that implementation the
 * UDurationConstraint type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * Implementation of UDurationConstraint.
 */
public class UDurationConstraintImp extends UConstraintImp implements UDurationConstraint {

    private static final long serialVersionUID = 1L;

}
