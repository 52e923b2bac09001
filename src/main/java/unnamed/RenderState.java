package unnamed;

import java.awt.Composite;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

/**
 * The state a diagram is drawn with: colour, font, composite and offset, and text measurement.
 * {@link GraphicsContext} adds the drawing operations.
 */
public interface RenderState {

    void setColor(ColorValue color);

    void setFont(Font font);

    Font getFont();

    void fillRect(int x, int y, int width, int height);

    /** The bounds of the text drawn with the current font, relative to its baseline origin. */
    Rectangle2D measure(String text);

    /** The bounds of the text drawn with the given font, relative to its baseline origin. */
    Rectangle2D measure(String text, Font font);

    /** Moves the origin by a fractional offset. */
    void translate(double dx, double dy);

    Composite getComposite();

    void setComposite(Composite composite);

    /** Restores the composite the context had when it was created. */
    void resetComposite();
}
