package unnamed;

/**
 * An ellipse figure given by its bounding rectangle: the feedback of ovals while they are created
 * or resized.
 */
public class BoundsRect extends RectFigure {

    public BoundsRect() {
        this(0.0d, 0.0d, 0.0d, 0.0d);
    }

    public BoundsRect(double x, double y, double width, double height) {
        super(x, y, width, height);
        setShapeType(3);
    }
}
