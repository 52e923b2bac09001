package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a deep history on a diagram.
 */
public class DeepHistoryPresentation extends PseudoStatePresentation implements IDeepHistoryPresentation {

    private static final long serialVersionUID = 1L;
}
