/*
 * Holds the state of the font dialog: a current Font that the setters rebuild one part at a time,
 * plus sample text and flags for the auto parts, underline and strikethrough. Each setter for
 * name, style or size keeps the other two parts of the current font, so they may be called in any
 * order. A null font, name or style leaves the current font as it was.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

/**
 * A font chosen in the font dialog, the sample text it is shown with, and for each part (name,
 * style, size) whether it is "auto", i.e. taken over from the element's default.
 */
public class FontSettings {

    /**
     * A plain 12-point Dialog font is used until a font or one of its parts is set.
     */
    private Font font = new Font("Dialog", Font.PLAIN, 12);

    private String sampleText = "";

    private boolean nameAuto;

    private boolean styleAuto;

    private boolean sizeAuto;

    private boolean underlined;

    private boolean struckthrough;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    public void setFontName(String name) {
        if (name != null) {
            font = new Font(name, font.getStyle(), font.getSize());
        }
    }

    /** Sets the style: "PLAIN", "BOLD", "ITALIC" or "BOLDITALIC". */
    public void setFontStyle(String style) {
        if (style == null) {
            return;
        }
        int s = Font.PLAIN;
        // indexOf matches substrings, so "BOLDITALIC" sets both bits (PLAIN 0, then BOLD, then
        // ITALIC), and a string holding neither word gives a plain font.
        if (style.indexOf("BOLD") >= 0) {
            s |= Font.BOLD;
        }
        if (style.indexOf("ITALIC") >= 0) {
            s |= Font.ITALIC;
        }
        font = font.deriveFont(s);
    }

    public void setFontSize(int size) {
        // The int is widened to float on purpose: deriveFont(int) sets the style, so
        // deriveFont(14) would change the style and leave the size unchanged.
        font = font.deriveFont((float) size);
    }

    public String getSampleText() {
        return sampleText;
    }

    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }

    public boolean isNameAuto() {
        return nameAuto;
    }

    public void setNameAuto(boolean value) {
        nameAuto = value;
    }

    public boolean isStyleAuto() {
        return styleAuto;
    }

    public void setStyleAuto(boolean value) {
        styleAuto = value;
    }

    public boolean isSizeAuto() {
        return sizeAuto;
    }

    public void setSizeAuto(boolean value) {
        sizeAuto = value;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean value) {
        underlined = value;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    public void setStruckthrough(boolean value) {
        struckthrough = value;
    }
}
