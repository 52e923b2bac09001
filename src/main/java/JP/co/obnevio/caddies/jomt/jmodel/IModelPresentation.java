package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a model: what commands and views read and change on it.
 */
public interface IModelPresentation extends IPackagePresentation {
}
