package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a join: what commands and views read and change on it.
 */
public interface IJoinPresentation extends IPseudoStatePresentation {
}
