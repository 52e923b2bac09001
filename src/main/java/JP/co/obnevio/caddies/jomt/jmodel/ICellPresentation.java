package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a cell: what commands and views read and change on it.
 */
public interface ICellPresentation extends IJomtPresentation {
}
