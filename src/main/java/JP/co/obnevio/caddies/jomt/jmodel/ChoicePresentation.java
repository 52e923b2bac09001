package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a choice on a diagram.
 */
public class ChoicePresentation extends PseudoStatePresentation implements IChoicePresentation {

    private static final long serialVersionUID = 1L;
}
