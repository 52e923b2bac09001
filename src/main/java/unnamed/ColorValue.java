package unnamed;

import java.awt.Color;

/**
 * A color used when drawing figures and presentations; toolkit-neutral handle on an AWT color.
 */
public abstract class ColorValue {

    /** The AWT color, or null when the value stands for "no color" (the palette default). */
    public abstract Color getColor();

    public int getRed() {
        Color c = getColor();
        return c == null ? 0 : c.getRed();
    }

    public int getGreen() {
        Color c = getColor();
        return c == null ? 0 : c.getGreen();
    }

    public int getBlue() {
        Color c = getColor();
        return c == null ? 0 : c.getBlue();
    }

    public int getAlpha() {
        Color c = getColor();
        return c == null ? 255 : c.getAlpha();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorValue)) {
            return false;
        }
        Color a = getColor();
        Color b = ((ColorValue) obj).getColor();
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        Color c = getColor();
        return c == null ? 0 : c.hashCode();
    }

    @Override
    public String toString() {
        Color c = getColor();
        return c == null ? "" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }
}
