package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a component on a diagram.
 */
public class ComponentPresentation extends ClassifierPresentation implements IComponentPresentation {

    private static final long serialVersionUID = 1L;

    /** The room the component mark (drawn at the top right of the box) takes on each side. */
    private static final double MARK_WIDTH = 20.0;

    /** The box is wide enough for the centred name with the component mark beside it. */
    @Override
    public double getDefaultWidth() {
        return Math.max(super.getDefaultWidth(), getDefaultLabelWidth() + 2 * MARK_WIDTH);
    }
}
