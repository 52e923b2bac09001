package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;

import unnamed.ComponentAdapter;

/**
 * The Swing peer of a model element table editor.
 */
public class SwingTableViewPeer extends ModelPeer
        implements JP.co.obnevio.caddies.jomt.jview.TableViewPeer, TableViewPeer {

    private final ModelElementTableView view;

    public SwingTableViewPeer(ModelElementTableView view) {
        this.view = view;
    }

    /** Builds and lays out the table (before it is drawn off-screen for export). */
    public void prepareTable() {
        view.initialize();
        TableViewPanel panel = view.getTableViewPanel();
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        javax.swing.JTable table = view.getViewHolder().getTable();
        table.setSize(table.getPreferredSize());
    }

    @Override
    public ComponentAdapter getTableHolder() {
        return view.getViewHolder();
    }

    @Override
    public ComponentAdapter getViewHolder() {
        return view.getViewHolder();
    }
}
