package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a usage: what commands and views read and change on it.
 */
public interface IUsagePresentation extends IDependencyPresentation {
}
