package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a node instance on a diagram.
 */
public class NodeInstancePresentation extends InstancePresentation implements INodeInstancePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Smallest size of a node instance: a 60x30 face (as a part) under the 10 units of the box's
     * top edge that the view draws above it.
     */
    public static final double MIN_WIDTH = 60.0;
    public static final double MIN_HEIGHT = 40.0;

    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
    }
}
