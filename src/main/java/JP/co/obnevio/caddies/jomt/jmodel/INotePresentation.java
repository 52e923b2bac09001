package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a note: what commands and views read and change on it.
 */
public interface INotePresentation extends ILabelPresentation {
}
