package JP.co.obnevio.caddies.golf.util;

import unnamed.GraphicsContext;

/**
 * A change of the drawing state of a graphics context (such as a translation), applied before
 * drawing.
 */
public abstract class GraphicsUtil {

    /** Applies the change to the context. */
    public abstract void apply(GraphicsContext context);
}
