package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ComponentAdapter;

/**
 * The Swing side of a table editor with a row header (the matrix editor).
 */
public interface RowHeaderTablePeer extends HeaderTablePeer {

    /** The row header of the table. */
    ComponentAdapter getRowHeaderHolder();
}
