package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a merge: what commands and views read and change on it.
 */
public interface IMergePresentation extends IPseudoStatePresentation {
}
