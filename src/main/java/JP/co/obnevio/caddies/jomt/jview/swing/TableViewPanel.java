package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * TableViewPanel
 */
public class TableViewPanel {
}
