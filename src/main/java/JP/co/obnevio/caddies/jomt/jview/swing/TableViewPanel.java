package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;

import unnamed.MatrixViewHolder;

/**
 * The panel of the model element table editor: the table in a scroll pane.
 */
public class TableViewPanel extends SwingViewContainer {

    public TableViewPanel(MatrixViewHolder holder) {
        super(holder);
        add(new JScrollPane(holder.getTable()), BorderLayout.CENTER);
    }

    public MatrixViewHolder getViewHolder() {
        return getHolder();
    }

    /** The holder of the table (its table is getTable()). */
    public MatrixViewHolder getContent() {
        return getHolder();
    }
}
