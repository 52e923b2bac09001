package unnamed;

/**
 * Graphics2D that records drawing as an EMF metafile.
 */
public abstract class EmfGraphics2D extends java.awt.Graphics2D {
}
