package unnamed;

/**
 * Rectangle figure with rounded corners: the body of GSN contexts and of SysML constraint
 * properties.
 */
public class ad extends RectFigure {

    /** Shape type of RectFigure that draws a rounded rectangle. */
    private static final int ROUNDED_RECTANGLE = 2;

    public ad() {
        setShapeType(ROUNDED_RECTANGLE);
    }
}
