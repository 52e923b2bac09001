package unnamed;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import JP.co.obnevio.caddies.jomt.jview.PastableCell;

/**
 * The table of a matrix, requirement table or use case description view as a toolkit-neutral
 * component; {@link #getTable()} (= getComponent()) is the table. As a {@link TreeAccess} it
 * gives the selected cell and the value of a cell.
 */
public class MatrixViewHolder extends ComponentAdapter implements TreeAccess {

    public MatrixViewHolder(JTable table) {
        super(table);
    }

    public JTable getTable() {
        return (JTable) component;
    }

    /** The selected row (view index), -1 when none. */
    public int getSelectedRow() {
        return getTable().getSelectedRow();
    }

    /** The selected column (view index), -1 when none. */
    public int getSelectedColumn() {
        return getTable().getSelectedColumn();
    }

    /**
     * The value of the cell at the column and row (view indexes); while that cell is edited in a
     * text editor, the editor as a {@link PastableCell} (a paste goes into the edited text).
     */
    public Object getCell(int column, int row) {
        final JTable table = getTable();
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column
                && table.getEditorComponent() instanceof JTextComponent) {
            return new PastableCell() {
                public JTextComponent getEditor() {
                    return (JTextComponent) table.getEditorComponent();
                }
            };
        }
        return table.getValueAt(row, column);
    }
}
