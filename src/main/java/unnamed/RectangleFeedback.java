package unnamed;

/**
 * The feedback outlining the area a constraint is attached to: a polygon through the given points, closed
 * unless the shape type is 0.
 */
public class RectangleFeedback extends PreviewFigure {

    public RectangleFeedback() {
        super();
    }

    @Override
    protected PreviewFigure newCopy() {
        return new RectangleFeedback();
    }
}
