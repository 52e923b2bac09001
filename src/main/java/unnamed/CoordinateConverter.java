package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Converts between the view (pixel) coordinates of a diagram editor and the model coordinates of
 * the diagram: a scale (zoom) and the model point shown at the view origin.
 * <p>
 * view = (model - offset) * scale, model = view / scale + offset.
 */
public class CoordinateConverter {

    private double scale = 1.0d;
    private double offsetX = 0.0d;
    private double offsetY = 0.0d;

    /** A converter at scale 1 showing the model origin at the view origin. */
    public CoordinateConverter() {
    }

    public CoordinateConverter(double scale, double offsetX, double offsetY) {
        setScale(scale);
        setOffset(offsetX, offsetY);
    }

    public double getScale() {
        return scale;
    }

    /** Sets the zoom; non-positive values are ignored. */
    public void setScale(double scale) {
        if (scale > 0) {
            this.scale = scale;
        }
    }

    /** The model x coordinate shown at the left edge of the view. */
    public double getOffsetX() {
        return offsetX;
    }

    /** The model y coordinate shown at the top edge of the view. */
    public double getOffsetY() {
        return offsetY;
    }

    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Moves the shown area by the given distance in model units. */
    public void translate(double dx, double dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** The model x coordinate of a view x coordinate. */
    public double toModelX(double viewX) {
        return viewX / scale + offsetX;
    }

    /** The model y coordinate of a view y coordinate. */
    public double toModelY(double viewY) {
        return viewY / scale + offsetY;
    }

    /** The view x coordinate of a model x coordinate. */
    public double toViewX(double modelX) {
        return (modelX - offsetX) * scale;
    }

    /** The view y coordinate of a model y coordinate. */
    public double toViewY(double modelY) {
        return (modelY - offsetY) * scale;
    }

    /** The transform from model to view coordinates. */
    public AffineTransform getTransform() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.translate(-offsetX, -offsetY);
        return t;
    }

    /** A converter with the same scale and offset. */
    public CoordinateConverter copy() {
        return new CoordinateConverter(scale, offsetX, offsetY);
    }

    /** The model x coordinate shown at the left edge of the view (the offset). */
    public double getX() {
        return offsetX;
    }

    /** The model y coordinate shown at the top edge of the view (the offset). */
    public double getY() {
        return offsetY;
    }

    /** The zoom: the scale from model to view units. */
    public double getZoom() {
        return scale;
    }

    /** The view x coordinate of a model x coordinate. */
    public double transformX(double modelX) {
        return toViewX(modelX);
    }

    /** The view y coordinate of a model y coordinate. */
    public double transformY(double modelY) {
        return toViewY(modelY);
    }

    /**
     * Fits the shown area to the content of the diagram after it changed: when the content
     * reaches left of or above the shown area, the offset moves so its top-left corner is shown.
     */
    public void update(Rectangle2D contentBounds) {
        if (contentBounds == null || contentBounds.isEmpty()) {
            return;
        }
        setOffset(Math.min(offsetX, contentBounds.getX()), Math.min(offsetY, contentBounds.getY()));
    }
}
