/*
 * A rectangle figure that adds nothing to RectFigure; both constructors pass straight through.
 */
package unnamed;

/**
 * A plain box figure.
 */
public class BoxFigure extends RectFigure {

    public BoxFigure() {
        super();
    }

    public BoxFigure(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
