package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a component on a diagram.
 */
public class ComponentPresentation extends ClassifierPresentation implements IComponentPresentation {

    private static final long serialVersionUID = 1L;
}
