/*
 * Mutable font value made of a name, a style word, a size and two decoration flags. Bold and
 * italic are not stored; they are found by searching the style word. Equality compares all five
 * fields, while the hash uses only name, style and size, so equal fonts always hash alike.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.Serializable;

/**
 * A font of a project: name, style ("PLAIN", "BOLD", "ITALIC" or "BOLDITALIC"), size, and the
 * underline and strike-through decorations.
 */
public class JFont implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fontName;

    private String fontStyle;

    private int fontSize;

    private boolean underlined;

    private boolean struckthrough;

    public JFont(String fontName, String fontStyle, int fontSize) {
        this.fontName = fontName;
        // A null style becomes "PLAIN", so a newly made font always has a style for isBold,
        // isItalic, equals and hashCode to read.
        this.fontStyle = fontStyle == null ? "PLAIN" : fontStyle;
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        // The search is a case-sensitive substring test: "BOLD" and "BOLDITALIC" are bold, but a
        // lower-case style such as "plain" or "bold" counts as neither bold nor italic.
        return fontStyle.indexOf("BOLD") >= 0;
    }

    public boolean isItalic() {
        return fontStyle.indexOf("ITALIC") >= 0;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    public void setStruckthrough(boolean struckthrough) {
        this.struckthrough = struckthrough;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JFont)) {
            return false;
        }
        JFont f = (JFont) obj;
        // String.valueOf lets two fonts with null names compare equal without failing.
        return fontSize == f.fontSize && underlined == f.underlined && struckthrough == f.struckthrough
                && String.valueOf(fontName).equals(String.valueOf(f.fontName)) && fontStyle.equals(f.fontStyle);
    }

    @Override
    public int hashCode() {
        // Fonts that differ only in underline or strike-through share a hash but are not equal.
        return String.valueOf(fontName).hashCode() * 31 + fontStyle.hashCode() * 7 + fontSize;
    }

    /** The font as text "name-style-size" (readable by java.awt.Font.decode). */
    public String encode() {
        // For example, name "Dialog", style "BOLD", size 12 gives "Dialog-BOLD-12"; the
        // decorations are left out.
        return fontName + "-" + fontStyle + "-" + fontSize;
    }

    @Override
    public String toString() {
        return fontName + "-" + fontStyle + "-" + fontSize;
    }
}
