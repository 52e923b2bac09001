package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A drawn figure with a line and fill style: the base of the handles, knobs and feedback shapes
 * of the editor modes and of the shapes of presentations. The line style picks the dash pattern
 * (0 to 2 solid: the styles the view elements draw bodies with, 3 long dashes with long gaps,
 * 4 and others dotted), the line colour and
 * fill are palette indexes of the drawing context.
 */
public abstract class PresentationHandle extends BaseFigure {

    protected float lineWidth = 1.0f;
    protected int lineStyle = 0;
    protected float dashLength = 5.0f;
    /** The gap between dashes; 0 keeps the gap of the line style. */
    protected float gapLength = 0.0f;
    protected boolean filled = false;

    /** The position of the handle (its top left): the origin of the figure, kept by setPosition. */
    protected double x;
    protected double y;

    /** Thickness of the shape across its outline. */
    protected double thickness = 1.0d;

    /** Whether the shape is drawn rotated; rotated shapes hit-test their edges only. */
    protected boolean rotated = false;

    @Override
    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** 0 draws no fill; another value fills with that palette index. */
    public void setFillStyle(int fill) {
        if (fill == 0) {
            filled = false;
        } else {
            filled = true;
            setFillIndex(fill);
        }
    }

    /** The palette index of the line. */
    public void setLineColor(int index) {
        setStrokeIndex(index);
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineWidth(int lineWidth) {
        setLineWidth((float) lineWidth);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = Math.max(0.0f, lineWidth);
        boundsDirty = true;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Sets the gap between the dashes of a dashed or dotted line (0: the style's own gap). */
    public void setGapLength(float gapLength) {
        this.gapLength = gapLength;
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
    }

    /** Sets the start and end opacity together. */
    public void setOpacity(float opacity) {
        setStartOpacity(opacity);
        setEndOpacity(opacity);
    }

    /** Moves the figure's origin. */
    public void setLocation(double x, double y) {
        setPosition(x, y);
        boundsDirty = true;
    }

    /** Moves the origin; {@link #x} and {@link #y} always mirror it. */
    @Override
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
        super.setPosition(x, y);
    }

    public double getX() {
        return originX;
    }

    public double getY() {
        return originY;
    }

    public double getLeft() {
        return x;
    }

    public double getTop() {
        return y;
    }

    /** The palette index of the outline. */
    public void setOutlineIndex(int index) {
        setStrokeIndex(index);
    }

    /** The kind of shape; 0 for a plain handle. */
    public int getShapeType() {
        return 0;
    }

    /** The outline drawn for the given style; null when the handle draws nothing itself. */
    public Shape getOutline(int style) {
        return null;
    }

    @Override
    public int getShapeCount() {
        return getOutline(lineStyle) == null ? 0 : 1;
    }

    @Override
    public Shape getShape(int index) {
        return getOutline(lineStyle);
    }

    /** The corners of the outline's bounds, clockwise from the top left. */
    public Pnt2d[] getCorners() {
        Shape outline = getOutline(lineStyle);
        if (outline == null) {
            return new Pnt2d[0];
        }
        Rectangle2D b = outline.getBounds2D();
        return new Pnt2d[] {
            new Pnt2d(b.getMinX(), b.getMinY()), new Pnt2d(b.getMaxX(), b.getMinY()),
            new Pnt2d(b.getMaxX(), b.getMaxY()), new Pnt2d(b.getMinX(), b.getMaxY())};
    }

    @Override
    public Pnt2d[] getPoints() {
        return getCorners();
    }

    /** The width of the handle's outline (handles are square). */
    public double getSize() {
        Shape outline = getShape(0);
        return outline == null ? 0.0d : outline.getBounds2D().getWidth();
    }

    /** Whether the figure shows resize handles: it is selected and shows knobs. */
    public boolean hasHandles() {
        return isSelected() && (selectionFlags & 0x1) != 0;
    }

    /** The points where the figure shows its resize handles. */
    public Pnt2d[] getHandlePoints() {
        Pnt2d[] points = getPoints();
        return points == null ? new Pnt2d[0] : points;
    }

    /** Recomputes the shape after its geometry changed, and the knobs of a selected handle. */
    public void updateShape() {
        boundsDirty = true;
        refresh();
    }

    /** A copy drawn as the highlight of a selected figure. */
    public PresentationHandle copy() {
        return createHandle();
    }

    @Override
    public BasicStroke getStroke() {
        float w = lineWidth;
        switch (lineStyle) {
        case 0:
        case 1:
        case 2:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        case 3:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f,
                new float[] {12.0f * dashLength, gap(6.0f * dashLength)}, 0.0f);
        default:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f,
                new float[] {1.0f, gap(2.0f)}, 0.0f);
        }
    }

    /** The gap set with setGapLength, else the style's gap. */
    private float gap(float styleGap) {
        return gapLength > 0 ? gapLength : styleGap;
    }
}
