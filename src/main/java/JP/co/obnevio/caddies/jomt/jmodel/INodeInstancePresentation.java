package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a node instance: what commands and views read and change on it.
 */
public interface INodeInstancePresentation extends IInstancePresentation {
}
