package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Gives the specification (definition) text of an element for exports, on one line.
 */
public class ElementKeyFormatter {

    private ElementKeyFormatter() {
    }

    /** The definition of the element with line breaks as spaces, or null when it has none. */
    public static String format(UModelElement element) {
        if (element == null) {
            return null;
        }
        String definition = element.getDefinitionString();
        if (definition == null || definition.length() == 0) {
            return null;
        }
        return definition.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }
}
