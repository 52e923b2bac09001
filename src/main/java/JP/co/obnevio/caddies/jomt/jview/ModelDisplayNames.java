package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Gives the name of the namespace an element belongs to, as shown in the property tabs.
 */
public class ModelDisplayNames {

    private ModelDisplayNames() {
    }

    /** The full name of the element's namespace ("" for the root). */
    public static String getDisplayName(Object element) {
        if (!(element instanceof UModelElement)) {
            return "";
        }
        UNamespace namespace = ((UModelElement) element).getNamespace();
        if (namespace == null) {
            return "";
        }
        String name = namespace.getFullNameWithoutRoot("::");
        return name != null ? name : "";
    }
}
