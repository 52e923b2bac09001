/*
 * Concrete node class that declares only a serial version; all behaviour is inherited.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UNode.
 */
public class UNodeImp extends UClassifierImp implements UNode {

    private static final long serialVersionUID = 1L;

}
