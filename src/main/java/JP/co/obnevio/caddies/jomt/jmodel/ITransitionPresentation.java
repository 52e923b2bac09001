package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a transition: what commands and views read and change on it.
 */
public interface ITransitionPresentation extends IBinaryRelationPresentation {
}
