package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a initial state on a diagram.
 */
public class InitialStatePresentation extends PseudoStatePresentation implements IInitialStatePresentation {

    private static final long serialVersionUID = 1L;
}
