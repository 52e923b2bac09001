package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a ER relationship: what commands and views read and change on it.
 */
public interface IERRelationshipPresentation extends IAssociationPresentation {
}
