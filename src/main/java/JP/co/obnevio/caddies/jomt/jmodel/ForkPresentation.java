package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a fork on a diagram.
 */
public class ForkPresentation extends PseudoStatePresentation implements IForkPresentation {

    private static final long serialVersionUID = 1L;
}
