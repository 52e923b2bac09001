/*
 * A classifier with no state or behavior beyond what UClassifierImp provides.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UComponent.
 */
public class UComponentImp extends UClassifierImp implements UComponent {

    private static final long serialVersionUID = 1L;

}
