package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * Resolves font names: the installed family of a name (compared without regard to case), or
 * the trimmed name itself when no installed family has it.
 */
public class FontNames {

    private FontNames() {
    }

    public static String resolve(String name) {
        if (name == null) {
            return Font.DIALOG;
        }
        String n = name.trim();
        if (n.length() == 0) {
            return Font.DIALOG;
        }
        if (!GraphicsEnvironment.isHeadless()) {
            String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            for (int i = 0; i < families.length; i++) {
                if (families[i].equalsIgnoreCase(n)) {
                    return families[i];
                }
            }
        }
        return n;
    }
}
