package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colours of the completion lists: the background of the entries and of the selected entry
 * (from the look and feel's list colours).
 */
public final class ColorScheme {

    /** Background of an entry. */
    public static Color background = color("List.background", Color.WHITE);

    /** Background of the selected entry. */
    public static Color selectionBackground = color("List.selectionBackground", new Color(0x33, 0x66, 0xcc));

    private ColorScheme() {
    }

    private static Color color(String key, Color fallback) {
        Color c = UIManager.getColor(key);
        return c != null ? c : fallback;
    }
}
