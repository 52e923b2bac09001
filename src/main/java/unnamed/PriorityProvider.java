package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Gives the kinds of elements their order in an exported document: higher priorities come first.
 */
public interface PriorityProvider {

    /** Whether the element is ordered by this provider. */
    boolean accepts(UModelElement element);

    /** The priority of the element. */
    int priorityOf(UModelElement element);
}
