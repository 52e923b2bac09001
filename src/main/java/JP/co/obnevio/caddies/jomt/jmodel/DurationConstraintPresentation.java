package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a duration constraint on a diagram.
 */
public class DurationConstraintPresentation extends BinaryRelationPresentation implements IDurationConstraintPresentation {

    private static final long serialVersionUID = 1L;
}
