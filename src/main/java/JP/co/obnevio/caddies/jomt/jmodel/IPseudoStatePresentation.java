package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a pseudo state: what commands and views read and change on it.
 */
public interface IPseudoStatePresentation extends IStateVertexPresentation {

    double getInitialWidth();

    double getInitialHeight();
}
