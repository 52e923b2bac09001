package unnamed;

import java.awt.Color;

/**
 * A color value backed by an AWT color.
 */
public class AwtColorValue extends ColorValue {

    private final Color color;

    public AwtColorValue(Color color) {
        this.color = color;
    }

    @Override
    public Color getColor() {
        return color;
    }
}
