package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a artifact: what commands and views read and change on it.
 */
public interface IArtifactPresentation extends IClassifierPresentation {
}
