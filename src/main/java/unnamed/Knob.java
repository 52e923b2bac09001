package unnamed;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * The small square shown at each point of a selected figure; its index is the index of the point.
 */
public class Knob extends PresentationHandle {

    /** The element type of knobs; highlight copies use TYPE - 1 and TYPE - 2. */
    public static final int TYPE = 1000;

    /** Side of a knob in pixels. */
    public static final double SIZE = 6.0d;

    private final int index;
    private final Rectangle2D.Double shape = new Rectangle2D.Double();

    public Knob(double x, double y, int index) {
        this.index = index;
        this.elementType = TYPE;
        this.selectable = false;
        setPosition(x, y);
    }

    /** The index of the figure point the knob stands for. */
    public int getIndex() {
        return index;
    }

    @Override
    public int getShapeCount() {
        return 1;
    }

    @Override
    public Shape getShape(int i) {
        shape.setRect(originX, originY, SIZE, SIZE);
        return shape;
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        return rect.intersects(originX, originY, SIZE, SIZE);
    }

    @Override
    public PresentationHandle createHandle() {
        return new Knob(originX, originY, index);
    }
}
