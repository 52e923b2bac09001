package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a total headER cell: what commands and views read and change on it.
 */
public interface ITotalHeaderCellPresentation extends IHeaderCellPresentation {
}
