package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a transition on a diagram.
 */
public class TransitionPresentation extends BinaryRelationPresentation implements ITransitionPresentation {

    private static final long serialVersionUID = 1L;
}
