package unnamed;

/**
 * A square handle the user can grab, such as the target handle of an interface being attached.
 */
public class HandleFigure extends RectFigure {

    public HandleFigure(double x, double y, double width, double height) {
        super(x, y, width, height);
        setFilled(true);
        setFillIndex(2);
    }
}
