package unnamed;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Rectangle figure with rounded corners: the body of GSN contexts and of SysML constraint
 * properties.
 */
public class RoundRectFigure extends RectFigure {

    /** Shape type of RectFigure that draws a rounded rectangle. */
    private static final int ROUNDED_RECTANGLE = 2;

    /** Width and height of the corner arcs; negative until set: the arc of RectFigure is used. */
    private double arcWidth = -1.0d;

    private double arcHeight = -1.0d;

    public RoundRectFigure() {
        setShapeType(ROUNDED_RECTANGLE);
    }

    /**
     * Sets the bounds and the size of the corner arcs (a GSN context: arc height = box height,
     * so its sides are half circles).
     */
    public void setBounds(double x, double y, double width, double height, double arcWidth,
            double arcHeight) {
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        setBounds(x, y, width, height);
    }

    @Override
    public Shape getShape(int index) {
        if (shapeType == ROUNDED_RECTANGLE && arcWidth >= 0.0d) {
            return new RoundRectangle2D.Double(originX, originY, width, height, arcWidth, arcHeight);
        }
        return super.getShape(index);
    }
}
