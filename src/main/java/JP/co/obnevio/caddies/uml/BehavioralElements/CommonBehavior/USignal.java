package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * USignal.
 */
public interface USignal extends UClassifier {
}
