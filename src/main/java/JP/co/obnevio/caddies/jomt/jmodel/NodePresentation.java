package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a node on a diagram.
 */
public class NodePresentation extends ClassifierPresentation implements INodePresentation {

    private static final long serialVersionUID = 1L;
}
