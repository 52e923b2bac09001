/*
 * A selection knob that is drawn and hit-tested as a circle, SIZE wide, whose frame starts at the
 * knob's origin. createHandle copies it as a new instance of the same round kind.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * The round variant of the selection knob, chosen by the setting
 * "diagram.editor.knob.selected".
 */
public class ModelNameSynchronizer extends Knob {

    /**
     * Reused on every call to getShape, so callers share one mutable shape per knob.
     */
    private final Ellipse2D.Double circle = new Ellipse2D.Double();

    public ModelNameSynchronizer(double x, double y, int index) {
        super(x, y, index);
    }

    @Override
    public Shape getShape(int i) {
        // The frame is reset on each call, so the circle follows the knob's current origin.
        circle.setFrame(originX, originY, SIZE, SIZE);
        return circle;
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        // The index passed to getShape is ignored, so 0 works as well as any other.
        return getShape(0).intersects(rect);
    }

    @Override
    public PresentationHandle createHandle() {
        // The copy keeps the origin and index but gets an ellipse of its own.
        return new ModelNameSynchronizer(originX, originY, getIndex());
    }
}
