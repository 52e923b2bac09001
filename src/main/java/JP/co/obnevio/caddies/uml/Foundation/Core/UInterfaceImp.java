/*
 * Adds no state to UClassifierImp; it only makes the classifier an instance of UInterface.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UInterface.
 */
public class UInterfaceImp extends UClassifierImp implements UInterface {

    private static final long serialVersionUID = 1L;

}
