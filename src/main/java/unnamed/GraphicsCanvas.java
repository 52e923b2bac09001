/*
 * Adapts a Graphics2D to the GraphicsContext interface. Nearly every method forwards straight to
 * the wrapped graphics, and a few skip null arguments so the current colour, hint or stroke stays.
 * The static scale is shared by every instance and by the exports that set it. The composite found
 * at construction is kept so that resetComposite can restore it.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;

/**
 * The drawing context over an AWT graphics object: what the figures of a diagram draw on, on
 * screen and when a diagram is exported or printed.
 */
public class GraphicsCanvas implements GraphicsContext {

    /**
     * Scale of an export in progress, or 0 when none: text positions are scaled by it (see
     * TextShape). Set by the exports that draw at a scale and reset afterwards.
     */
    public static double scale = 0.0d;

    private final Graphics2D graphics;
    /**
     * Captured once, so resetComposite goes back to it however many setComposite calls came since.
     */
    private final Composite initialComposite;

    public GraphicsCanvas(Graphics graphics) {
        // The cast needs a Graphics2D; any other Graphics fails here with a ClassCastException.
        this.graphics = (Graphics2D) graphics;
        this.initialComposite = this.graphics.getComposite();
    }

    /**
     * Static, so the value holds for every canvas until reset sets it back to 0.
     */
    public static void setScale(double value) {
        scale = value;
    }

    /** Ends the scaled drawing of an export. */
    public static void reset() {
        scale = 0.0d;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics;
    }

    // ---------------------------------------------------------------- RenderState

    @Override
    public void setColor(ColorValue color) {
        // A null ColorValue, or one holding no colour, leaves the current colour in place instead
        // of passing null on.
        Color c = color == null ? null : color.getColor();
        if (c != null) {
            graphics.setColor(c);
        }
    }

    @Override
    public void setFont(Font font) {
        graphics.setFont(font);
    }

    @Override
    public Font getFont() {
        return graphics.getFont();
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    @Override
    public Rectangle2D measure(String text) {
        return measure(text, graphics.getFont());
    }

    @Override
    public Rectangle2D measure(String text, Font font) {
        // With no font given, the current font is measured.
        Font f = font != null ? font : graphics.getFont();
        if (text == null || text.isEmpty()) {
            // Empty or null text gets a box of zero width but a full line height, so a layout
            // still reserves the line. For example, if the metrics report a height of 15, the
            // result is (0, 0, 0, 15).
            return new Rectangle2D.Double(0, 0, 0, graphics.getFontMetrics(f).getHeight());
        }
        // The bounds use the current render context, so the antialiasing and fractional-metrics
        // hints affect the measured width.
        return f.getStringBounds(text, graphics.getFontRenderContext());
    }

    @Override
    public void translate(double dx, double dy) {
        graphics.translate(dx, dy);
    }

    @Override
    public Composite getComposite() {
        return graphics.getComposite();
    }

    @Override
    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    @Override
    public void resetComposite() {
        graphics.setComposite(initialComposite);
    }

    // ---------------------------------------------------------------- GraphicsContext

    @Override
    public AffineTransform getTransform() {
        return graphics.getTransform();
    }

    @Override
    public void setTransform(AffineTransform transform) {
        graphics.setTransform(transform);
    }

    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        // A null value is ignored, so the previous hint stays.
        if (value != null) {
            graphics.setRenderingHint(key, value);
        }
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return graphics.getRenderingHint(key);
    }

    @Override
    public void setStroke(BasicStroke stroke) {
        // A null stroke is ignored, so the previous stroke stays.
        if (stroke != null) {
            graphics.setStroke(stroke);
        }
    }

    @Override
    public void fill(Shape shape) {
        graphics.fill(shape);
    }

    @Override
    public void draw(Shape shape) {
        graphics.draw(shape);
    }

    @Override
    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    @Override
    public void translateBy(double dx, double dy) {
        // Has the same effect as translate(double, double).
        graphics.translate(dx, dy);
    }

    @Override
    public void scale(double sx, double sy) {
        graphics.scale(sx, sy);
    }

    @Override
    public void drawText(AttributedCharacterIterator text, float x, float y) {
        graphics.drawString(text, x, y);
    }

    @Override
    public void rotate(double theta, double x, double y) {
        graphics.rotate(theta, x, y);
    }

    @Override
    public void drawString(String text, float x, float y) {
        graphics.drawString(text, x, y);
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        return graphics.getFontRenderContext();
    }

    @Override
    public boolean isAntiAliased() {
        // True only when the hint is set explicitly to on. An unset hint or the default value
        // counts as off, and the text check below works the same way.
        return RenderingHints.VALUE_ANTIALIAS_ON.equals(
            graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }

    @Override
    public boolean isTextAntiAliased() {
        return RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(
            graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
    }

    @Override
    public void setPaint(GradientPaint paint) {
        // In Graphics2D the colour is the paint, so a gradient replaces what setColor last set
        // until setColor is called again.
        graphics.setPaint(paint);
    }
}
