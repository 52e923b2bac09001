package JP.co.obnevio.caddies.jomt.jview;

/**
 * TableView
 */
public class TableView {
}
