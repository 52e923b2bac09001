package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Gives the key of an element for the list exports: the full name of what holds it (the class of
 * an attribute or operation, the namespace of any other element).
 */
public class ElementKeyFormatter {

    private ElementKeyFormatter() {
    }

    /** The full name ("a::b::C") of the element's owner, or null when it has none. */
    public static String format(UModelElement element) {
        if (element == null) {
            return null;
        }
        UModelElement owner = element instanceof UFeature ? ((UFeature) element).getOwner() : element.getNamespace();
        return owner == null ? null : owner.getFullNameWithoutRoot("::");
    }
}
