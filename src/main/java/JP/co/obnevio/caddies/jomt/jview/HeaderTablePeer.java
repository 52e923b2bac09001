package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ComponentAdapter;

/**
 * The Swing side of a table editor with a column header.
 */
public interface HeaderTablePeer {

    /** The holder of the table. */
    ComponentAdapter getTableHolder();
}
