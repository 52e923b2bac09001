package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Decides which elements of the chooser tree can be chosen (by default every model element
 * except diagrams).
 */
public class ChooserFilter {

    public ChooserFilter() {
    }

    public boolean accept(Object element) {
        return element instanceof UModelElement && !(element instanceof UDiagram);
    }
}
