package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a merge on a diagram.
 */
public class MergePresentation extends PseudoStatePresentation implements IMergePresentation {

    private static final long serialVersionUID = 1L;
}
