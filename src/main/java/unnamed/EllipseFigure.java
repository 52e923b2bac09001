package unnamed;

/**
 * Figure drawing an ellipse in its bounds: the body of GSN solutions, justifications and
 * assumptions.
 */
public class EllipseFigure extends RectFigure {

    /** Shape type of RectFigure that draws an ellipse. */
    private static final int ELLIPSE = 3;

    public EllipseFigure() {
        setShapeType(ELLIPSE);
    }
}
