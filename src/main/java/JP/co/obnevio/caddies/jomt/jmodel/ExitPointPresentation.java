package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a exit point on a diagram.
 */
public class ExitPointPresentation extends PseudoStatePresentation implements IExitPointPresentation {

    private static final long serialVersionUID = 1L;
}
