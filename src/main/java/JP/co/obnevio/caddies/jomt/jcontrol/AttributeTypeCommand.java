package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * Applies the text of an attribute's type to the attribute: the part of the text after the type
 * name (an array, pointer or reference mark such as "[]", "[3]", "*" or "&") becomes the
 * attribute's type modifier. The type itself is set by the caller. Runs inside the caller's
 * transaction.
 */
public class AttributeTypeCommand {

    private static final AttributeTypeCommand instance = new AttributeTypeCommand();

    private AttributeTypeCommand() {
    }

    public static AttributeTypeCommand getInstance() {
        return instance;
    }

    /** Sets the type modifier given in the type text of the attribute. */
    public void execute(UAttribute attribute, String typeText) {
        if (attribute == null || typeText == null) {
            return;
        }
        String modifier = modifierOf(typeText.trim());
        String current = attribute.getTypeModifier();
        if (!modifier.equals(current == null ? "" : current)) {
            attribute.setTypeModifier(modifier);
        }
    }

    /** The modifier of a type text: from the first "[", "*" or "&" on; "" when there is none. */
    static String modifierOf(String text) {
        int i = -1;
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (c == '[' || c == '*' || c == '&') {
                i = k;
                break;
            }
        }
        return i < 0 ? "" : text.substring(i).trim();
    }
}
