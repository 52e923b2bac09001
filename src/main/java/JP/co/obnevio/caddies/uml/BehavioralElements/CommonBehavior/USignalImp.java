/*
 * Concrete signal type that reuses UClassifierImp unchanged and adds no fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Implementation of USignal.
 */
public class USignalImp extends UClassifierImp implements USignal {

    private static final long serialVersionUID = 1L;

}
