/*
 * Figure that draws multi-line text at its origin, either with plain drawString calls or, when the
 * text is underlined or vertical, as TextLayout pieces built by LineBreakMeasurer. setText splits
 * the text into lines. getBounds measures those lines through the render state and keeps the
 * result until boundsDirty is set by a change of text, font, position, orientation or wrap width.
 * layoutLines caches position/layout pairs guarded by layoutDirty, and drawText walks that list
 * while consuming the content string piece by piece. Drawing and hit testing move the context to
 * the origin or through the figure's transforms, then put the previous transform back before
 * returning.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * テキスト描画クラス
 */
public class TextShape extends BaseFigure {

    /**
     * Full text as last set; null when the figure has no text.
     */
    String text;

    /**
     * Text split at '\n'. Blank lines hold a single space so they still have a measurable height.
     * Slots past lineCount can stay null, for example after a trailing newline.
     */
    String[] lines = null;

    /**
     * Number of filled entries in lines; 0 for null text.
     */
    int lineCount = 0;

    /**
     * Null means measuring and drawing fall back to the render state's or context's current font.
     */
    Font font;

    protected boolean underlined;

    /**
     * Extra gap between consecutive lines, used both in getBounds and in the baseline step when
     * drawing; 0 unless changed.
     */
    double lineSpacing = 0;

    private boolean vertical = false;

    /**
     * Width passed to LineBreakMeasurer.nextLayout, in vertical mode only.
     */
    private float wrapWidth = 10;

    /**
     * Corner array reused by getPoints and allocated on first use.
     */
    private Pnt2d[] anchorPoints;

    /**
     * List of Object[]{Pnt2d baseline, TextLayout} pairs positioned relative to the origin; null
     * when horizontal text is not underlined.
     */
    private List layoutCache;

    /**
     * Set by changes to text, font, orientation, wrap width or underline; cleared at the start of
     * buildLayout.
     */
    private boolean layoutDirty = true;

    /**
     * Static font-size factor applied in setFont only when running headless; changing it later
     * does not resize fonts already set.
     */
    public static double scale = 1.0;

    protected boolean outlined = false;

    /**
     * Shared by all instances; when set, outlined shapes first fill their owner's bounds with it.
     */
    private static ColorValue defaultPaint;

    public TextShape() {
        this(null, null);
    }

    /**
     * getBounds and getPoints update this one Rectangle2d in place, so it is allocated before
     * anything else.
     */
    public TextShape(String label, Font font) {
        bounds = new Rectangle2d();
        setText(label);
        setFont(font);
    }

    @Override
    public void setPosition(double x, double y) {
        // Layouts are placed relative to the origin, so only the bounds need recomputing after a
        // move.
        super.setPosition(x, y);
        boundsDirty = true;
    }

    public void setText(String text) {
        // Equal non-null text is a no-op that keeps both caches; a null text always passes and
        // clears lines.
        if (this.text != null && text != null && this.text.equals(text)) {
            return;
        }
        layoutDirty = true;
        boundsDirty = true;
        this.text = text;

        // 中身があれば
        if (text != null) {
            // The '\n' count sizes the lines array: k breaks allow at most k+1 lines.
            int lineBreaks = 0;
            int textLength = text.length();
            for (int i = 0; i < textLength; i++)
                if (text.charAt(i) == '\n')
                    lineBreaks++;
            splitLines(text, lineBreaks);
        } else {
            lines = null;
            lineCount = 0;
        }
    }

    /**
     * Fills lines and lineCount from text. StringTokenizer also returns the delimiters, so a '\n'
     * at the start or right after another '\n' emits a " " placeholder line, and '\r' tokens are
     * dropped. Example: "a\n\nb" gives ["a", " ", "b"], "\na" gives [" ", "a"], and "a\n" gives
     * one line with a null second slot.
     */
    public void splitLines(String text, int lineBreaks) {
        lines = new String[lineBreaks + 1];
        // With no '\n' the whole text, including any '\r', is the single line.
        if (lineBreaks == 0) {
            lines[0] = text;
            lineCount = 1;
        } else {
            lineCount = 0;
            boolean lastWasNewline = true;
            StringTokenizer tokenizer = new StringTokenizer(text, "\n\r",
                    true);
            while (tokenizer.hasMoreElements()) {
                String token = tokenizer.nextToken();
                char ch = token.charAt(0);
                if (ch == '\n') {
                    if (lastWasNewline) {
                        lines[lineCount++] = " ";
                    }
                    lastWasNewline = true;
                } else if (ch != '\r') {
                    lastWasNewline = false;
                    lines[lineCount++] = token;
                }
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setFont(Font font) {
        // A null on either side always re-applies, so setting a null font clears the stored one.
        if (this.font == null || font == null || !this.font.equals(font)) {
            this.font = font;
            boundsDirty = true;
            layoutDirty = true;
            // Headless rendering stores a scaled copy; for example, a 12 pt font with scale 1.5 is
            // kept as 18 pt.
            if (GraphicsEnvironment.isHeadless() && font != null && scale != 1.0) {
                this.font = font
                        .deriveFont((float) (font.getSize() * scale));
            }
        }
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public Rectangle2d getBounds(RenderState rs) {
        if (!boundsDirty)
            return bounds;
        // Empty text gives a zero-size rectangle at the origin.
        if (lineCount == 0) {
            bounds.setRect(originX, originY, 0, 0);
            boundsDirty = false;
            return bounds;
        }
        Rectangle2D nextBounds;
        nextBounds = (font == null) ? rs.measure(lines[0]) : rs.measure(
                lines[0], font);
        double width = nextBounds.getWidth();
        double height = nextBounds.getHeight();
        // The top edge is originY minus the first line's height; it is then pushed down by
        // getTextOffset.
        double y = originY - height;
        for (int i = 1; i < lineCount; i++) {
            nextBounds = (font == null) ? rs.measure(lines[i]) : rs.measure(
                    lines[i], font);
            height += nextBounds.getHeight();
            double w = nextBounds.getWidth();
            if (w > width)
                width = w;
        }
        int adjustment = getTextOffset();
        bounds.setRect(originX, y + adjustment, width, height + (lineCount - 1)
                * lineSpacing);
        boundsDirty = false;
        return bounds;
    }

    /**
     * Downward shift of the bounds: 0 in vertical mode; otherwise a fifth of the measured "m" plus
     * one (a measure of 10 gives (int)2.0 + 1 = 3), or 3 when there is no font.
     */
    public int getTextOffset() {
        if (isVertical()) {
            return 0;
        }
        int adjustment;
        if (font != null) {
            adjustment = (int) (UnitUtil.measureChar(font, "m") * 0.2) + 1;
        } else {
            adjustment = 3;
        }
        return adjustment;
    }

    @Override
    public double getAnchorDistance(RenderState state, int line) {
        Rectangle2D textBounds;
        textBounds = (font == null) ? state.measure(lines[line]) : state
                .measure(lines[line], font);
        return textBounds.getHeight();
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public Pnt2d[] getPoints() {
        if (anchorPoints == null) {
            anchorPoints = new Pnt2d[4];
            anchorPoints[0] = new Pnt2d();
            anchorPoints[1] = new Pnt2d();
            anchorPoints[2] = new Pnt2d();
            anchorPoints[3] = new Pnt2d();
        }
        anchorPoints[0].set(bounds.x, bounds.y);
        anchorPoints[1].set(bounds.x, bounds.y + bounds.height);
        anchorPoints[2].set(bounds.x + bounds.width, bounds.y + bounds.height);
        anchorPoints[3].set(bounds.x + bounds.width, bounds.y);
        return anchorPoints;
    }

    public int getLineCount() {
        return lineCount;
    }

    public String getLine(int i) {
        return lines[i];
    }

    public void setContent(String s) {
        setText(s);
    }

    public String getContent() {
        return text;
    }

    public void setVertical(boolean vertical) {
        // Both caches are marked dirty only on a real change, since orientation affects layouts
        // and the bounds offset.
        if (this.vertical != vertical) {
            this.vertical = vertical;
            layoutDirty = true;
            boundsDirty = true;
        }
    }

    public boolean isVertical() {
        return vertical;
    }

    public float getWrapWidth() {
        return wrapWidth;
    }

    public void setWrapWidth(float wrapWidth) {
        if (this.wrapWidth != wrapWidth) {
            this.wrapWidth = wrapWidth;
            layoutDirty = true;
            boundsDirty = true;
        }
    }

    @Override
    protected List layoutLines(GraphicsContext g2) {
        if (layoutCache == null || layoutDirty) {
            layoutCache = buildLayout(g2);
        }
        return layoutCache;
    }

    /**
     * Layouts are measured under an identity transform, so the FontRenderContext ignores the
     * current scale. The old transform is put back on both return paths.
     */
    private List buildLayout(GraphicsContext g2) {
        layoutDirty = false;
        AffineTransform oldTx = g2.getTransform();
        g2.setTransform(new AffineTransform());
        List result = new ArrayList();
        FontRenderContext frc = g2.getFontRenderContext();
        Map map = createAttributes();
        // Vertical mode wraps each line at wrapWidth. y advances by the ascent before a layout is
        // stored, so the stored point is its baseline, and then by descent plus leading.
        if (isVertical()) {
            double y = 0;
            for (int i = 0; i < getLineCount(); i++) {
                String line = getLine(i);
                if (line.length() == 0) {
                    y = getLineSpacing();
                }
                AttributedString atstr = new AttributedString(line, map);
                LineBreakMeasurer measurer = new LineBreakMeasurer(atstr
                        .getIterator(), frc);
                while (measurer.getPosition() < line.length()) {
                    TextLayout layout = measurer.nextLayout(getWrapWidth());
                    y = y + layout.getAscent();
                    result.add(new Object[] { new Pnt2d(0, y), layout });
                    y = y + (layout.getDescent() + layout.getLeading());
                }
            }
        } else {
            // Plain horizontal text needs no layouts; drawText then draws each line with
            // drawString instead.
            if (!underlined) {
                g2.setTransform(oldTx);
                return null;
            }
            double y = 0;
            for (int i = 0; i < lineCount; i++) {
                String s = getLine(i);
                if (s.length() > 0) {
                    AttributedString line = new AttributedString(s, map);
                    LineBreakMeasurer measurer = new LineBreakMeasurer(line
                            .getIterator(), frc);
                    // A Float.MAX_VALUE width keeps each line in one layout instead of wrapping
                    // it. Empty lines make no layout but still advance y.
                    while (measurer.getPosition() < s.length()) {
                        // 行幅は幅いっぱいにした
                        TextLayout layout = measurer.nextLayout(
                                Float.MAX_VALUE);
                        result.add(new Object[] { new Pnt2d(0, y), layout });
                    }
                }
                // Baselines step by the line's measured height plus lineSpacing, with no step
                // after the last line; heights of 12 and spacing of 2 put the second baseline at
                // 14.
                if ((lineCount - i - 1) != 0) {
                    y += getAnchorDistance(g2, i) + getLineSpacing();
                }
            }
        }
        g2.setTransform(oldTx);
        return result;
    }

    /**
     * Starts from the font's attributes, or from an empty map without a font, and adds a low
     * one-pixel underline only when underlined.
     */
    private Map createAttributes() {
        Map map = (font == null) ? new HashMap()
                : font.getAttributes();
        if (underlined) {
            map.put(TextAttribute.UNDERLINE,
                    TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
        }
        return map;
    }

    public boolean intersectsBounds(Rectangle2d groupRect, GraphicsContext context) {
        if (this == null) {
            return false;
        } else if (groupRect.intersects(getBounds(context))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    void drawShapes(GraphicsContext g2, ColorValue cfill, ColorValue cstroke) {
        if (defaultPaint != null && outlined && owner instanceof BaseFigure) {
            Rectangle2d r = ((BaseFigure) owner).getBounds(g2);
            if (r != null) {
                g2.setColor(defaultPaint);
                g2.fill(r);
            }
        }
        if (getLineCount() < 1) {
            return;
        }
        Object original = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing follows the global RenderFlags switch; the previous hint is restored after
        // drawing.
        if (RenderFlags.antialiasing)
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        else
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        Font font = getFont();
        if (font != null) {
            g2.setFont(font);
        }
        // Text is drawn in the fill colour.
        g2.setColor(cfill);
        drawText(g2, getContent());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, original);
    }

    private void drawText(GraphicsContext g2, String content) {

        if (content == null || content.length() == 0) {
            return;
        }
        List layoutLines = layoutLines(g2);
        // Without layouts, the lines go through drawString, translated to the origin. When
        // GraphicsCanvas.scale is positive the offset is the origin times that scale, so origin
        // (10, 20) with scale 2 translates by (20, 40).
        if (layoutLines == null || layoutLines.size() == 0) {
            Translation t = new Translation(originX, originY);
            if (GraphicsCanvas.scale > 0) {
                t.setOffset(originX * GraphicsCanvas.scale, originY
                        * GraphicsCanvas.scale);
            }
            t.save(g2);
            t.apply(g2);
            double y = 0;
            for (int i = 0; i < lineCount; i++) {
                String line = getLine(i);
                if (line.length() > 0) {
                    g2.drawString(line, 0, (float) y);
                }
                if ((lineCount - i - 1) != 0) {
                    y += getAnchorDistance(g2, i) + getLineSpacing();
                }
            }
            t.restore(g2);
            return;
        }
        // Layouts carry only character counts, so the content is consumed from the front and each
        // layout takes its next n characters.
        String s = content;
        for (Iterator iterator = layoutLines.iterator(); iterator.hasNext();) {
            Object[] text = (Object[]) iterator.next();
            s = drawLine(g2, s, (Pnt2d) text[0], (TextLayout) text[1]);
        }
    }

    /**
     * Draws the first n characters of s at pos, translated to the origin, and returns the rest for
     * the next layout.
     */
    private String drawLine(GraphicsContext g2, String s, Pnt2d pos,
            TextLayout layout) {
        String s1 = s;
        int n0 = layout.getCharacterCount();
        if (n0 > 0) {
            Translation t = new Translation(originX, originY);
            if (GraphicsCanvas.scale > 0) {
                t.setOffset(originX * GraphicsCanvas.scale, originY
                        * GraphicsCanvas.scale);
            }
            t.save(g2);
            t.apply(g2);
            if (underlined) {
                Map<TextAttribute, Object> map = createAttributes();
                // Trailing space characters and surrounding whitespace are removed before drawing,
                // so an all-space piece draws nothing.
                String s2 = trimTrailingSpaces(s.substring(0, n0)).trim();
                if (s2.length() != 0) {
                    AttributedString as = new AttributedString(s2, map);
                    g2.drawText(as.getIterator(), (float) pos.x, (float) pos.y);
                }
            } else {
                g2.drawString(s.substring(0, n0), (float) pos.x, (float) pos.y);
            }
            t.restore(g2);
            s1 = s.substring(n0);
        }
        // Layouts come from split lines without their breaks, so one following "\r\n" or "\n" is
        // skipped to realign. Example: "ab\ncd" leaves "\ncd" after "ab", trimmed to "cd". A blank
        // line laid out as " " consumes the '\n' itself, so nothing more is skipped.
        if (s.charAt(n0 - 1) != '\n') {
            if (s1.startsWith("\r\n")) {
                s1 = s1.substring("\r\n".length());
            } else if (s1.startsWith("\n")) {
                s1 = s1.substring("\n".length());
            }
        }
        return s1;
    }

    @Override
    public boolean hit(GraphicsContext context, Rectangle rect) {
        if (visible) {
            GraphicsUtil local = null;
            int transformCount = transforms.size();
            if (transformCount > 0) {
                local = (GraphicsUtil) transforms.get(0);
                local.save(context);
                for (int i = 0; i < transformCount; i++) {
                    GraphicsUtil transform = (GraphicsUtil) transforms.get(i);
                    transform.apply(context);
                }
            }
            // Zero-width or zero-height probes are widened to 1, so a point or a line can still
            // intersect.
            if (rect.width == 0) {
                rect = new Rectangle(rect.x, rect.y, 1, rect.height == 0 ? 1
                        : rect.height);
            } else if (rect.height == 0) {
                rect = new Rectangle(rect.x, rect.y, rect.width, 1);
            }
            // The shape's own bounds count only when it has text; otherwise visible children are
            // tried in order, and the first hit wins.
            if (getLineCount() > 0 && boundsIntersect(rect, context)) {
                if (local != null)
                    local.restore(context);
                return true;
            } else {
                int childCount = children.size();
                for (int i = 0; i < childCount; i++) {
                    ElementView child = (ElementView) children.get(i);
                    if (child.visible && child.hit(context, rect)) {
                        if (local != null)
                            local.restore(context);
                        return true;
                    }
                }
                if (local != null)
                    local.restore(context);
            }
        }
        return false;
    }

    private boolean boundsIntersect(Rectangle subject, GraphicsContext context) {
        if (intersectsBounds(new Rectangle2d((double) subject.x,
                (double) subject.y, (double) subject.width,
                (double) subject.height), context))
            return true;
        else
            return false;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean und) {
        // Bounds are measured without underlining, so only layoutDirty is set.
        if (isUnderlined() != und) {
            underlined = und;
            layoutDirty = true;
        }
    }

    /**
     * Walks back from the end while the last character is one of the listed space strings, which
     * include the ASCII and full-width spaces. Returns what remains, or "" when nothing is left.
     */
    public String trimTrailingSpaces(String input) {
        int len = input.length();
        while (len > 0) {
            if (!"。。".equals(input.substring(len - 1, len))
                    && !" ".equals(input.substring(len - 1, len))
                    && !"　".equals(input.substring(len - 1, len)))
                break;
            len--;
        }
        if (len > 0) {
            return input.substring(0, len);
        } else {
            return "";
        }
    }
    
    /**
     * Affects only the background fill in drawShapes, so no cache is marked dirty.
     */
    public void setOutlined(boolean outlined) {
        this.outlined= outlined;
    }

    public boolean isOutlined() {
        return outlined;
    }
    
    /**
     * Static, so one paint serves every TextShape; null turns the background fill off.
     */
    public static void setDefaultPaint(ColorValue defaultPaint) {
        TextShape.defaultPaint = defaultPaint;
    }
}
