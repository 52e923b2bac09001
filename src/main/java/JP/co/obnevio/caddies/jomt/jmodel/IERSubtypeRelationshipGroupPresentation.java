package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a ER subtype relationship group: what commands and views read and change on it.
 */
public interface IERSubtypeRelationshipGroupPresentation extends IGeneralizationGroupPresentation {
}
