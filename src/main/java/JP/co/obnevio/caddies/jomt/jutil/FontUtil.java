package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.FontSettings;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import unnamed.FontChooser;

/**
 * Font helpers: availability, default font, document font.
 */
public class FontUtil {

    /** Margin on each side of a label. */
    private static final double LABEL_MARGIN = 10;

    private static final String[] LOGICAL_FONTS = {
        Font.DIALOG, Font.DIALOG_INPUT, Font.SERIF, Font.SANS_SERIF, Font.MONOSPACED};

    private FontUtil() {
    }

    /** Whether a font family of that name is installed (logical fonts always are). */
    public static boolean isAvailable(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < LOGICAL_FONTS.length; i++) {
            if (LOGICAL_FONTS[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++) {
            if (families[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the default diagram font. */
    public static String getDefaultFontName() {
        return UnitUtil.getDefaultFont().getName();
    }

    /** The default diagram font. */
    public static JFont getDefaultFont() {
        return FontConverter.toJFont(UnitUtil.getDefaultFont());
    }

    /**
     * The document font of a project: the font of its project model (styles font.name,
     * font.style, font.size), else the default font.
     */
    public static JFont getDocumentFont(EntityStore store) {
        Object root = store == null ? null : store.getRoot().getNamedEntity(JomtEntityStore.PROJECT_MODEL);
        if (root instanceof UModel) {
            UModel model = (UModel) root;
            String name = model.getStyleKeyForProject("font.name");
            String style = model.getStyleKeyForProject("font.style");
            String size = model.getStyleKeyForProject("font.size");
            if (name != null && size != null) {
                try {
                    return new JFont(name, style == null ? "plain" : style, Integer.parseInt(size.trim()));
                } catch (NumberFormatException e) {
                    return new JFont(name, style == null ? "plain" : style, UnitUtil.getDefaultFont().getSize());
                }
            }
        }
        return getDefaultFont();
    }

    /** The font chosen in the font chooser, with its underline and strike-through. */
    public static JFont getSelectedFont(FontChooser chooser) {
        FontSettings settings = chooser.getFontSettings();
        if (settings.getFont() == null) {
            return null;
        }
        JFont font = FontConverter.toJFont(settings.getFont());
        font.setUnderlined(settings.isUnderlined());
        font.setStruckthrough(settings.isStruckthrough());
        return font;
    }

    /**
     * The width a label needs after its font changes from the old to the new font: the width of
     * its text in the larger of the two renderings, plus the margins.
     */
    public static double calculateLabelWidth(Font oldFont, Font newFont, String label) {
        double w = UnitUtil.getStringWidth(newFont, label);
        if (oldFont != null && newFont.getSize2D() < oldFont.getSize2D()) {
            w = Math.max(w, UnitUtil.getStringWidth(oldFont, label) * newFont.getSize2D() / oldFont.getSize2D());
        }
        return w + LABEL_MARGIN * 2;
    }
}
