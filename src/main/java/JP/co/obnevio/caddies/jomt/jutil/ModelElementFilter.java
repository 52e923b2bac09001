package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Accepts or rejects model elements.
 */
public interface ModelElementFilter {

    /** Whether the element passes the filter. */
    boolean accept(UModelElement element);
}
