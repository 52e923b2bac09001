package unnamed;

/**
 * Title text of a compartment of a block figure ("parts", "values", ...), drawn in its own
 * colour.
 */
public class CompartmentFigure extends TextShape {

    /** Sets the colour the title text is drawn in. */
    public void setColor(ColorValue color) {
        setLineColor(color);
    }
}
