package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Mouse listener of the scroll pane around a property table: a press on the empty area below
 * the rows ends the edit of a cell (keeping the typed value) and clears the selection, so the
 * buttons of the tab no longer act on a row.
 */
public class TableDeselectListener extends MouseAdapter {

    private final ModelTab tab;

    private final JTable table;

    public TableDeselectListener(ModelTab tab, JTable table) {
        this.tab = tab;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        table.clearSelection();
        tab.requestFocusInWindow();
    }
}
