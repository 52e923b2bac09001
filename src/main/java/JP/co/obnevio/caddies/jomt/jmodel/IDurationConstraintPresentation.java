package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a duration constraint: what commands and views read and change on it.
 */
public interface IDurationConstraintPresentation extends IBinaryRelationPresentation {
}
