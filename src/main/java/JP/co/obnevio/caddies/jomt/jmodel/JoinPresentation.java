package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a join on a diagram.
 */
public class JoinPresentation extends PseudoStatePresentation implements IJoinPresentation {

    private static final long serialVersionUID = 1L;
}
