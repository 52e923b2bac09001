/*
 * Base for transforms applied to a GraphicsContext: subclasses supply apply, and save and restore
 * keep one saved transform per instance.
 */
package unnamed;

import java.awt.geom.AffineTransform;

public abstract class GraphicsUtil {

    static final AffineTransform IDENTITY = new AffineTransform();

    /**
     * Holds only the latest saved transform; a second save overwrites the first.
     */
    AffineTransform savedTransform = null;

    public abstract void apply(GraphicsContext g);

    public void save(GraphicsContext g) {
        savedTransform = g.getTransform();
    }

    public void restore(GraphicsContext g) {
        g.setTransform(savedTransform);
    }

    public static void applyIdentity(GraphicsContext context) {
        context.setTransform(IDENTITY);
    }
}
