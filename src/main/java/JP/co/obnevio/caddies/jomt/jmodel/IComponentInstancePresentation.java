package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a component instance: what commands and views read and change on it.
 */
public interface IComponentInstancePresentation extends IInstancePresentation {
}
