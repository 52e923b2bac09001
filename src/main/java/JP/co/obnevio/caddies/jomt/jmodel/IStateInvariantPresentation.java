package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a state invariant: what commands and views read and change on it.
 */
public interface IStateInvariantPresentation extends ILabelPresentation {
}
