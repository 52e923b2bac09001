package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a node instance on a diagram.
 */
public class NodeInstancePresentation extends InstancePresentation implements INodeInstancePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;
}
