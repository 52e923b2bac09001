package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a entry point on a diagram.
 */
public class EntryPointPresentation extends PseudoStatePresentation implements IEntryPointPresentation {

    private static final long serialVersionUID = 1L;
}
