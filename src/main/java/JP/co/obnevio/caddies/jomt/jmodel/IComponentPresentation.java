package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a component: what commands and views read and change on it.
 */
public interface IComponentPresentation extends IClassifierPresentation {
}
