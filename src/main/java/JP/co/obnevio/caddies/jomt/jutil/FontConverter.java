/*
 * Converts project fonts to AWT fonts and back, mapping bold and italic to style bits and
 * underline and strike-through to text attributes, so that toJFont reads back what toSwingFont
 * set. Both methods return null for a null font.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts between project fonts ({@link JFont}) and Swing fonts.
 */
public class FontConverter {

    /**
     * Style bits are OR'ed, so a "BOLDITALIC" font, which counts as both bold and italic, gets
     * BOLD | ITALIC.
     */
    public static Font toSwingFont(JFont font) {
        if (font == null) {
            return null;
        }
        int style = Font.PLAIN;
        if (font.isBold()) {
            style |= Font.BOLD;
        }
        if (font.isItalic()) {
            style |= Font.ITALIC;
        }
        Font f = new Font(font.getFontName(), style, font.getFontSize());
        // An attribute map is derived only when a decoration is set, so an undecorated font stays
        // a plain Font built from name, style and size.
        if (font.isUnderlined() || font.isStruckthrough()) {
            Map attributes = new HashMap();
            if (font.isUnderlined()) {
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (font.isStruckthrough()) {
                attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            f = f.deriveFont(attributes);
        }
        return f;
    }

    public static JFont toJFont(Font font) {
        if (font == null) {
            return null;
        }
        // The style names match the upper-case words that JFont.isBold and isItalic search for, so
        // a bold italic font becomes "BOLDITALIC" and reads back as both.
        String style = font.isBold() && font.isItalic() ? "BOLDITALIC" : font.isBold() ? "BOLD"
                : font.isItalic() ? "ITALIC" : "PLAIN";
        JFont f = new JFont(font.getName(), style, font.getSize());
        Map attributes = font.getAttributes();
        // Comparing from the constant side means a missing attribute (null) reads as not
        // underlined instead of failing.
        f.setUnderlined(TextAttribute.UNDERLINE_ON.equals(attributes.get(TextAttribute.UNDERLINE)));
        f.setStruckthrough(TextAttribute.STRIKETHROUGH_ON.equals(attributes.get(TextAttribute.STRIKETHROUGH)));
        return f;
    }
}
