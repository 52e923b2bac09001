/*
 * Adds no state or behaviour to UDependencyImp; it only implements UUsage.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UUsage.
 */
public class UUsageImp extends UDependencyImp implements UUsage {

    private static final long serialVersionUID = 1L;

}
