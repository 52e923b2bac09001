package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a stub state on a diagram.
 */
public class StubStatePresentation extends StateVertexPresentation implements IStubStatePresentation {

    private static final long serialVersionUID = 1L;
}
