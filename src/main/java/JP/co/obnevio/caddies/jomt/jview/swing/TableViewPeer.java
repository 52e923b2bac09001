package JP.co.obnevio.caddies.jomt.jview.swing;

import unnamed.ComponentAdapter;

/**
 * The Swing side of a model element table editor as the requirement commands see it.
 */
public interface TableViewPeer {

    /** The holder of the table. */
    ComponentAdapter getViewHolder();
}
