package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a qualifiER box on a diagram.
 */
public class QualifierBoxPresentation extends LabelPresentation implements IQualifierBoxPresentation {

    private static final long serialVersionUID = 1L;
}
