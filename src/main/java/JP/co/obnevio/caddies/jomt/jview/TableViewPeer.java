package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ComponentAdapter;

/**
 * The Swing side of a model element table editor.
 */
public interface TableViewPeer {

    /** The holder of the table. */
    ComponentAdapter getTableHolder();
}
