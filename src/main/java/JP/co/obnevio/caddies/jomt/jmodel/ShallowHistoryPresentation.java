package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a shallow history on a diagram.
 */
public class ShallowHistoryPresentation extends PseudoStatePresentation implements IShallowHistoryPresentation {

    private static final long serialVersionUID = 1L;
}
