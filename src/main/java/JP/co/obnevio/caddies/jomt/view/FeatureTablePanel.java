/*
 * Abstract Swing panel that holds a table, its FeatureTableModel and a scroll pane for subclasses
 * to build and fill, and sorts the rows when a column header is clicked. The panel is itself the
 * mouse listener, so a subclass must register it on the table header; mouseClicked maps the
 * clicked view column to the model column and asks the model to sort, then repaints the table.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import unnamed.FeatureTableModel;

/**
 * Base of the panels that list the features of a classifier in a table (a visibility check
 * column first). A click on a column header sorts the rows by that column.
 */
public abstract class FeatureTablePanel extends JPanel implements MouseListener {

    protected static final String NAME_LABEL =
        getResourceString("projectview.table.header.name.label");

    protected String[] columnNames;

    protected FeatureTableModel tableModel;

    protected JTable table;

    protected JScrollPane scrollPane;

    protected FeatureTablePanel() {
        super();
    }

    /**
     * Falls back to the key itself when the resource manager has no text, so a missing entry shows
     * the key instead of null.
     */
    protected static String getResourceString(String key) {
        String value = ResourceManager.getInstance().getString(key);
        return value == null ? key : value;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Acts only on single clicks coming from a table header, and only once a subclass has set
        // tableModel.
        if (e.getClickCount() != 1 || !(e.getSource() instanceof JTableHeader) || tableModel == null) {
            return;
        }
        int column = ((JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
        // columnAtPoint gives -1 when the click is right of the last column. The view index is
        // converted because the user may have dragged columns: if model column 2 was dragged to
        // view position 0, a click there sorts model column 2.
        if (column != -1) {
            tableModel.sortByColumn(table.convertColumnIndexToModel(column));
            table.repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
