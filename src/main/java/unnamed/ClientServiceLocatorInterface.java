/*
 * Marks the locator's type as a JAX-RPC Service without adding any methods.
 */
package unnamed;

import javax.xml.rpc.Service;

public interface ClientServiceLocatorInterface extends Service {
}
