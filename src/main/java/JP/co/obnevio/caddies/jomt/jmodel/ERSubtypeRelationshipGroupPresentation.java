package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a ER subtype relationship group on a diagram.
 */
public class ERSubtypeRelationshipGroupPresentation extends GeneralizationGroupPresentation implements IERSubtypeRelationshipGroupPresentation {

    private static final long serialVersionUID = 1L;
}
