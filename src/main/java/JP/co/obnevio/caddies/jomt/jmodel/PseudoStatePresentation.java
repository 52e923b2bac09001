package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a pseudo state on a diagram.
 */
public class PseudoStatePresentation extends StateVertexPresentation implements IPseudoStatePresentation {

    private static final long serialVersionUID = 1L;

    /** Size of a pseudo state when it is created. */
    public static final double INITIAL_SIZE = 20.0;

    public double getInitialWidth() {
        return INITIAL_SIZE;
    }

    public double getInitialHeight() {
        return INITIAL_SIZE;
    }
}
