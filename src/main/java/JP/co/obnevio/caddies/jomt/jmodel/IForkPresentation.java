package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a fork: what commands and views read and change on it.
 */
public interface IForkPresentation extends IPseudoStatePresentation {
}
