package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a ER relationship on a diagram.
 */
public class ERRelationshipPresentation extends AssociationPresentation implements IERRelationshipPresentation {

    private static final long serialVersionUID = 1L;
}
