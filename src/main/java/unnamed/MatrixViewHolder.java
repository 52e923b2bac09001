package unnamed;

import javax.swing.JTable;

/**
 * The table of a matrix, requirement table or use case description view as a toolkit-neutral
 * component; {@link #getTable()} (= getComponent()) is the table.
 */
public class MatrixViewHolder extends ComponentAdapter {

    public MatrixViewHolder(JTable table) {
        super(table);
    }

    public JTable getTable() {
        return (JTable) component;
    }
}
