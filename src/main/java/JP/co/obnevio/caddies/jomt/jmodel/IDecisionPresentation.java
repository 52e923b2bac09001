package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a decision: what commands and views read and change on it.
 */
public interface IDecisionPresentation extends IPseudoStatePresentation {
}
