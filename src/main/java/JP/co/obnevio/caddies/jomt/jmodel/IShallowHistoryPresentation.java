package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a shallow history: what commands and views read and change on it.
 */
public interface IShallowHistoryPresentation extends IPseudoStatePresentation {
}
