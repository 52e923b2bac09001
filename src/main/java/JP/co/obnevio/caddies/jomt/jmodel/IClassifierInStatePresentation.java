package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a classifiER in state: what commands and views read and change on it.
 */
public interface IClassifierInStatePresentation extends IClassifierPresentation {
}
