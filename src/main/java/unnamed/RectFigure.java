package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangular figure: the body of node presentations and the rectangle feedback of the editor
 * modes. The shape type draws it as a rectangle (0, 1), a rounded rectangle (2) or an ellipse (3).
 */
public class RectFigure extends PresentationHandle {

    protected double width;
    protected double height;
    protected int shapeType = 0;
    protected double arc = 10.0d;
    protected boolean resizable = true;
    protected int alignment = 0;
    protected int textAnchor = 0;
    protected float borderOffset = 0.0f;

    public RectFigure() {
        this(0.0d, 0.0d, 0.0d, 0.0d);
    }

    public RectFigure(double x, double y, double width, double height) {
        this.originX = x;
        this.originY = y;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.closed = true;
    }

    /** A rectangle figure over the given bounds. */
    public RectFigure(Rectangle2d bounds) {
        this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    // ---------------------------------------------------------------- geometry

    public void setBounds(double x, double y, double width, double height) {
        this.width = width;
        this.height = height;
        setLocation(x, y);
    }

    public void setBounds(Rectangle2d rect) {
        setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public Rectangle2d getBounds() {
        return new Rectangle2d(originX, originY, width, height);
    }

    @Override
    public Rectangle2d getBounds(RenderState state) {
        return getBounds();
    }

    public void setWidth(double width) {
        setBounds(originX, originY, width, height);
    }

    public void setHeight(double height) {
        setBounds(originX, originY, width, height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMaxX() {
        return originX + width;
    }

    public double getMaxY() {
        return originY + height;
    }

    public Pnt2d getCenter() {
        return new Pnt2d(originX + width / 2.0d, originY + height / 2.0d);
    }

    /** The corners, clockwise from the top left; the knobs of a selected rectangle. */
    @Override
    public Pnt2d[] getPoints() {
        return new Pnt2d[] {
            new Pnt2d(originX, originY),
            new Pnt2d(originX + width, originY),
            new Pnt2d(originX + width, originY + height),
            new Pnt2d(originX, originY + height),
        };
    }

    public boolean contains(Rectangle2d rect) {
        return getBounds().contains(rect);
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape(0).contains(x, y);
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        if (rect.isEmpty()) {
            return getBounds().contains(rect.getX(), rect.getY());
        }
        return getShape(0).intersects(rect);
    }

    // ---------------------------------------------------------------- shape

    /** 0 and 1 rectangle, 2 rounded rectangle, 3 ellipse. */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    @Override
    public int getShapeCount() {
        return 1;
    }

    @Override
    public Shape getShape(int index) {
        switch (shapeType) {
        case 2:
            return new RoundRectangle2D.Double(originX, originY, width, height, arc, arc);
        case 3:
            return new Ellipse2D.Double(originX, originY, width, height);
        default:
            return new Rectangle2D.Double(originX, originY, width, height);
        }
    }

    /**
     * An open rectangle without a line style (the bounds frames of GSN solutions and modules and
     * of SysML constraint properties) is drawn by the element's other shapes: it paints nothing.
     */
    @Override
    void drawShapes(GraphicsContext graphics, ColorValue fill, ColorValue line) {
        if (!closed && lineStyle == 0) {
            return;
        }
        super.drawShapes(graphics, fill, line);
    }

    @Override
    public PresentationHandle createHandle() {
        RectFigure copy = new RectFigure(originX, originY, width, height);
        copy.setShapeType(shapeType);
        copy.setLineWidth(lineWidth);
        copy.setLineStyle(lineStyle);
        return copy;
    }

    // ---------------------------------------------------------------- options

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isResizable() {
        return resizable;
    }

    /** Horizontal alignment of the text inside (0 left, 1 centre, 2 right, 3 justified). */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /** Where text inside is anchored, as a compass index (0 top left ... 7 bottom, 8 centre). */
    public void setTextAnchor(int textAnchor) {
        this.textAnchor = textAnchor;
    }

    public int getTextAnchor() {
        return textAnchor;
    }

    /** Gap between the border and the contents. */
    public void setBorderOffset(float borderOffset) {
        this.borderOffset = borderOffset;
    }

    public float getBorderOffset() {
        return borderOffset;
    }

    /** Removes the figure from its owner and forgets its children. */
    public void dispose() {
        if (owner != null) {
            owner.removeChild(this);
        }
        removeAllChildren();
        holder = null;
    }
}
