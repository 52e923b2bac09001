package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a decision on a diagram.
 */
public class DecisionPresentation extends PseudoStatePresentation implements IDecisionPresentation {

    private static final long serialVersionUID = 1L;
}
