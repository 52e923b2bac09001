package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a junction point on a diagram.
 */
public class JunctionPointPresentation extends PseudoStatePresentation implements IJunctionPointPresentation {

    private static final long serialVersionUID = 1L;
}
