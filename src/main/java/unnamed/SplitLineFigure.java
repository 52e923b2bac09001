/*
 * Draws a split-line shape from four two-point ArrowLine children laid out inside an origin, width
 * and height: a vertical stem from the top center to mid-height, a full-width horizontal line at
 * mid-height, and two verticals from mid-height down at the left and right edges. The figure has
 * no shapes of its own, so everything drawn comes from the children. Style and width setters
 * forward to all four lines.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public class SplitLineFigure extends BaseFigure
{
    private ArrowLine upperLine;
    private ArrowLine middleLine;
    private ArrowLine leftLine;
    private ArrowLine rightLine;
    private Pnt2d origin;
    private double width;
    private double height;

    public SplitLineFigure() {
        this(new Pnt2d(), 0.0D, 0.0D);
    }

    public SplitLineFigure(Pnt2d origin, double width, double height) {
        this.upperLine = new ArrowLine();
        this.middleLine = new ArrowLine();
        this.leftLine = new ArrowLine();
        this.rightLine = new ArrowLine();
        this.origin = origin;
        this.width = width;
        this.height = height;
        addChild(this.upperLine);
        addChild(this.middleLine);
        addChild(this.leftLine);
        addChild(this.rightLine);

        // Lines are laid out once here; later changes to origin, width or height take effect only
        // when updateLines is called.
        updateLines();
    }

    /**
     * With origin (0, 0), width 100 and height 60 the lines are (50, 0)-(50, 30), (0, 30)-(100,
     * 30), (0, 30)-(0, 60) and (100, 30)-(100, 60).
     */
    public void updateLines() {
        updateUpperLine();
        updateMiddleLine();
        updateLeftLine();
        updateRightLine();
    }

    private void updateUpperLine() {
        Pnt2d[] points = new Pnt2d[2];

        points[0] = new Pnt2d(this.origin.x + this.width / 2.0D, this.origin.y);
        points[1] = new Pnt2d(this.origin.x + this.width / 2.0D, this.origin.y + this.height / 2.0D);
        this.upperLine.setPoints(points);
    }

    private void updateMiddleLine() {
        Pnt2d[] points = new Pnt2d[2];

        points[0] = new Pnt2d(this.origin.x, this.origin.y + this.height / 2.0D);
        points[1] = new Pnt2d(this.origin.x + this.width, this.origin.y + this.height / 2.0D);
        this.middleLine.setPoints(points);
    }

    private void updateLeftLine() {
        Pnt2d[] points = new Pnt2d[2];

        points[0] = new Pnt2d(this.origin.x, this.origin.y + this.height / 2.0D);
        points[1] = new Pnt2d(this.origin.x, this.origin.y + this.height);
        this.leftLine.setPoints(points);
    }

    private void updateRightLine() {
        Pnt2d[] points = new Pnt2d[2];

        points[0] = new Pnt2d(this.origin.x + this.width, this.origin.y + this.height / 2.0D);
        points[1] = new Pnt2d(this.origin.x + this.width, this.origin.y + this.height);
        this.rightLine.setPoints(points);
    }

    public void setHeight(double height) {
        // Stores the value only; call updateLines afterwards to move the lines.
        this.height = height;
    }

    public void setOrigin(Pnt2d origin) {
        this.origin = origin;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public void setFillIndex(int index) {
        // Forwards the index to the four lines only; the figure's own fillIndex is left unchanged.
        this.upperLine.setFillIndex(index);
        this.middleLine.setFillIndex(index);
        this.leftLine.setFillIndex(index);
        this.rightLine.setFillIndex(index);
    }

    /**
     * The value becomes the line width of all four lines.
     */
    public void setLevel(int value) {
        this.upperLine.setLineWidth(value);
        this.middleLine.setLineWidth(value);
        this.leftLine.setLineWidth(value);
        this.rightLine.setLineWidth(value);
    }
}
