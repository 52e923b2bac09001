package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows the cell's text wrapped at word boundaries; rows grow to the
 * height their wrapped texts need.
 */
public class WrapTextCellRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    /** The border of cells without the focus. */
    protected Border cellBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);

    public WrapTextCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setBorder(cellBorder);
        updateRowHeight(table, row);
        return this;
    }

    /** Makes the row tall enough for this renderer's current text at the widest column it shows. */
    protected void updateRowHeight(JTable table, int row) {
        int width = 0;
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (table.getCellRenderer(row, c) == this) {
                width = Math.max(width, table.getColumnModel().getColumn(c).getWidth());
            }
        }
        if (width <= 0) {
            return;
        }
        setSize(width, Short.MAX_VALUE);
        int height = getPreferredSize().height;
        if (height > table.getRowHeight(row)) {
            table.setRowHeight(row, height);
        }
    }

    /** Recomputes the heights of all rows from the wrapped texts of their cells. */
    protected void updateRowHeights(JTable table) {
        String ownText = getText();
        java.awt.Dimension ownSize = getSize();
        for (int r = 0; r < table.getRowCount(); r++) {
            int height = table.getRowHeight();
            for (int c = 0; c < table.getColumnCount(); c++) {
                TableCellRenderer renderer = table.getCellRenderer(r, c);
                if (renderer instanceof WrapTextCellRenderer) {
                    WrapTextCellRenderer w = (WrapTextCellRenderer) renderer;
                    Object v = table.getValueAt(r, c);
                    w.setText(v == null ? "" : v.toString());
                    w.setSize(table.getColumnModel().getColumn(c).getWidth(), Short.MAX_VALUE);
                    height = Math.max(height, w.getPreferredSize().height);
                }
            }
            if (table.getRowHeight(r) != height) {
                table.setRowHeight(r, height);
            }
        }
        setText(ownText);
        setSize(ownSize);
    }
}
