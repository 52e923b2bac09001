package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The structure tree as the commands see it.
 */
public interface TreeView {

    void clearSelection();

    /** Selects only the node of the element. */
    void select(UModelElement element);
}
