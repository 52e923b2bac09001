package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;

import unnamed.MatrixTablePane;
import unnamed.MatrixViewHolder;

/**
 * The matrix editor panel: the matrix table in its scroll pane.
 */
public class MatrixPanel extends MatrixViewPanel {

    private final MatrixTablePane tablePane;

    public MatrixPanel(MatrixViewHolder holder) {
        super(holder);
        tablePane = new MatrixTablePane(holder.getTable());
        add(tablePane, BorderLayout.CENTER);
    }

    public MatrixTablePane getTablePane() {
        return tablePane;
    }
}
