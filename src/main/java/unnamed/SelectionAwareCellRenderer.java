/*
 * Draws table cells as text that wraps at word boundaries, choosing foreground and background from
 * the selection state and the focus state. After setting the text, it updates row heights so that
 * wrapped text fits.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

public class SelectionAwareCellRenderer extends WrapTextCellRenderer {

        private Color normalForeground;
        private Color normalBackground;

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                                                       final boolean isSelected, final boolean hasFocus, final int row,
                final int column) {

			// On Linux with a GTK look and feel, selected cells get a fixed light gray background;
			// otherwise they use the table's selection colours.
			if (isSelected) {
				String os = System.getProperty("os.name");
				String lafid = UIManager.getLookAndFeel().getID();
				super.setForeground(table.getSelectionForeground());
				// GTK look and feel on Linux gets a fixed light gray selection background
				if (os.startsWith("Linux") && lafid.startsWith("GTK")) {
					super.setBackground(Color.LIGHT_GRAY);
				} else {
					super.setBackground(table.getSelectionBackground());
				}
			} else {
                // Unselected cells use the stored normal colours when they are set, and the
                // table's own colours when they are null.
                super.setForeground((normalForeground == null) ?
                                table.getForeground() : normalForeground);
                super.setBackground((normalBackground == null) ?
                                table.getBackground() : normalBackground);
            }

			// These colours are applied after the selection colours, so a focused cell that can be
			// edited takes the look and feel's focus colours even when it is selected.
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (table.isCellEditable(row, column)) {
					super.setForeground(UIManager.getColor("Table.focusCellForeground"));
					super.setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			} else {
				setBorder(cellBorder);
			}
            // wrap the text at word boundaries
            setLineWrap(true);
            setWrapStyleWord(true);
            // Row presentations show their own text, strings show as they are, other values use
            // toString, and null shows as empty text.
            if (value instanceof ITableRowPresentation) {
                final ITableRowPresentation presentation = (ITableRowPresentation) value;
                setText(presentation.getText());
            } else if (value instanceof String) {
                setText((String) value);
            } else {
                setText(value == null ? "" : value.toString());
            }
            // Row heights are recomputed on every render, so a cell's height follows its wrapped
            // text.
            updateRowHeight(table,row);
            updateRowHeights(table);
            return this;
        }

    }
