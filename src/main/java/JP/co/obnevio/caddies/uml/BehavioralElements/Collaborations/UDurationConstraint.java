package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * UDurationConstraint.
 */
public interface UDurationConstraint extends UConstraint {
}
