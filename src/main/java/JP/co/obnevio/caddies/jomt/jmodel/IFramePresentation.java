package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a frame: what commands and views read and change on it.
 */
public interface IFramePresentation extends ILabelPresentation, ContainerPresentation {
}
