package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a link: what commands and views read and change on it.
 */
public interface ILinkPresentation extends IBinaryRelationPresentation {

    boolean isValidPReference();
}
