/*
 * Concrete namespace class that declares only a serial version; all behaviour is inherited.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UNamespace.
 */
public class UNamespaceImp extends UModelElementImp implements UNamespace {

    private static final long serialVersionUID = 1L;

}
