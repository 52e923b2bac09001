package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state invariant on a diagram.
 */
public class StateInvariantPresentation extends LabelPresentation implements IStateInvariantPresentation {

    private static final long serialVersionUID = 1L;
}
