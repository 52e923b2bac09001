package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a component instance on a diagram.
 */
public class ComponentInstancePresentation extends InstancePresentation implements IComponentInstancePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;
}
