/*
 * Concrete object class, built on the instance implementation, that declares only a serial version
 * of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

/**
 * Implementation of UObject.
 */
public class UObjectImp extends UInstanceImp implements UObject {

    private static final long serialVersionUID = 1L;

}
