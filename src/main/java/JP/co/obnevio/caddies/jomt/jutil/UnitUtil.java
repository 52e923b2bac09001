package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * Font and text size helpers: the size of texts in a font (the lines of a text are separated by
 * line breaks), the default and the current diagram font, lengths in other units.
 */
public class UnitUtil {

    /** Measures as the diagrams draw: anti-aliased, fractional metrics. */
    private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), true, true);

    /** The diagram font when the settings name none. */
    private static final Font FALLBACK_FONT = new Font("Dialog", Font.PLAIN, 11);

    /** The smallest width of a lifeline box (state invariant), in pixels. */
    private static final double MINIMUM_WIDTH = 20;

    /** Pixels per unit at the resolution of the diagrams (72 pixels per inch). */
    private static final double PIXELS_PER_MM = 72.0 / 25.4;

    private static Font defaultFont;

    private UnitUtil() {
    }

    private static String[] lines(String text) {
        return (text == null ? "" : text).split("\r\n|\r|\n", -1);
    }

    /** The width of the text: the width of its widest line. */
    public static double getStringWidth(Font font, String text) {
        double max = 0;
        String[] lines = lines(text);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0) {
                max = Math.max(max, font.getStringBounds(lines[i], FRC).getWidth());
            }
        }
        return max;
    }

    /** The height of the text: one line height per line. */
    public static double getStringHeight(Font font, String text) {
        return lines(text).length * lineHeight(font);
    }

    private static double lineHeight(Font font) {
        return font.getLineMetrics("Mg", FRC).getHeight();
    }

    /** The height of the text, unwrapped (same as {@link #getStringHeight(Font, String)}). */
    public static double measureString(Font font, String text) {
        return getStringHeight(font, text);
    }

    /** The advance of the characters, without side bearings (used to place text baselines). */
    public static double measureChar(Font font, String chars) {
        return font.getStringBounds(chars == null ? "" : chars, FRC).getWidth();
    }

    /**
     * The height of the text when its lines are wrapped at the width; each line adds its line
     * height plus the given extra height.
     */
    public static double measureString(Font font, String text, double wrapWidth, double extraPerLine) {
        double height = 0;
        String[] lines = lines(text);
        float width = (float) Math.max(1, wrapWidth);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0) {
                height += lineHeight(font) + extraPerLine;
                continue;
            }
            AttributedString as = new AttributedString(lines[i]);
            as.addAttribute(TextAttribute.FONT, font);
            AttributedCharacterIterator it = as.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(it, FRC);
            while (measurer.getPosition() < it.getEndIndex()) {
                TextLayout layout = measurer.nextLayout(width);
                height += layout.getAscent() + layout.getDescent() + layout.getLeading() + extraPerLine;
            }
        }
        return height;
    }

    /**
     * The default font of diagrams: the settings default.font.name / default.font.style /
     * default.font.size, else Dialog 11.
     */
    public static synchronized Font getDefaultFont() {
        if (defaultFont == null) {
            String name = ConfigSettings.getString("default.font.name");
            String style = ConfigSettings.getString("default.font.style");
            int size = ConfigSettings.getInt("default.font.size");
            int awtStyle = Font.PLAIN;
            if (style != null) {
                String s = style.toLowerCase();
                awtStyle = (s.indexOf("bold") >= 0 ? Font.BOLD : 0) | (s.indexOf("italic") >= 0 ? Font.ITALIC : 0);
            }
            defaultFont = new Font(name == null || name.trim().length() == 0 ? FALLBACK_FONT.getName() : name.trim(),
                    awtStyle, size > 0 ? size : FALLBACK_FONT.getSize());
        }
        return defaultFont;
    }

    /** The font of the current project (its document font), else the default font. */
    public static Font getCurrentFont() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project != null && project.projectFont != null) {
            return project.projectFont;
        }
        return getDefaultFont();
    }

    /** Reads the default font again from the settings (after they changed, e.g. by undo). */
    public static synchronized void refresh() {
        defaultFont = null;
    }

    /** The smallest width of a lifeline box, in millimetres. */
    public static double getMinimumWidth() {
        return MINIMUM_WIDTH / PIXELS_PER_MM;
    }

    /** A length in the unit ("mm", "cm", "in", "pt" or "px") in pixels of the diagrams. */
    public static double convert(double value, String unit) {
        if ("mm".equals(unit)) {
            return value * PIXELS_PER_MM;
        } else if ("cm".equals(unit)) {
            return value * PIXELS_PER_MM * 10;
        } else if ("in".equals(unit)) {
            return value * 72.0;
        }
        return value;
    }
}
