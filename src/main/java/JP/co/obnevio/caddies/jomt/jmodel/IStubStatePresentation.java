package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a stub state: what commands and views read and change on it.
 */
public interface IStubStatePresentation extends IStateVertexPresentation {
}
