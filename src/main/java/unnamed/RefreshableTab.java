package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A property tab that lists elements related to the model element it shows (its attributes,
 * dependencies, constraints...) in a table, one element a row, and can be refreshed after a
 * command changed them. The first column holds the element itself (drawn by its name); the
 * commands of the property view read the selected elements. Subclasses say which elements are
 * listed ({@link #collectItems()}), and may add columns and command buttons.
 */
public abstract class RefreshableTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    /** The table of the listed elements. */
    public JTable table;

    /** The rows of the table; column 0 holds the listed element. */
    protected DefaultTableModel tableModel;

    /** The listed elements, in row order. */
    protected List items = new ArrayList();

    /** The command buttons under the table. */
    protected JPanel buttonPanel;

    /** The elements the tab lists for its model element (empty when there is none). */
    protected abstract List collectItems();

    /** Header texts of the columns; the first column holds the element. */
    protected String[] getColumnNames() {
        return new String[] {getMessage("projectview.table.header.name.label")};
    }

    /** The cells of an element's row after the first (element) cell. */
    protected Object[] getRowValues(Object item) {
        return new Object[0];
    }

    /** Whether a cell may be edited in place; by default only columns with their own editor. */
    protected boolean isCellEditable(int row, int column) {
        if (table == null) {
            return false;
        }
        int view = table.convertColumnIndexToView(column);
        return view >= 0 && table.getColumnModel().getColumn(view).getCellEditor() != null;
    }

    @Override
    protected void initPanel() {
        buildComponents();
    }

    /** Builds the table (in a scroll pane) and the button bar. */
    protected void buildComponents() {
        tableModel = new DefaultTableModel(getColumnNames(), 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return RefreshableTab.this.isCellEditable(row, column);
            }
        };
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setDefaultRenderer(Object.class, new ElementNameRenderer());
        // rows of three, so that no button falls off a narrow view
        buttonPanel = new JPanel(new GridLayout(0, 3));
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /** Adds a button under the table that runs the named command. */
    protected JButton addCommandButton(String labelKey, String commandName) {
        JButton button = new JButton(getMessage(labelKey));
        button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button.addActionListener(new CommandAction(commandName));
        buttonPanel.add(button);
        return button;
    }

    @Override
    public void updatePanel() {
        updateView();
    }

    /** Lists the elements of the model again, keeping the selected elements selected. */
    public void updateView() {
        init();
        List selected = getSelectedList();
        boolean old = isUpdating();
        setUpdating(false);
        try {
            items = model == null ? new ArrayList() : new ArrayList(collectItems());
            tableModel.setRowCount(0);
            for (Iterator it = items.iterator(); it.hasNext();) {
                Object item = it.next();
                Object[] values = getRowValues(item);
                Object[] row = new Object[tableModel.getColumnCount()];
                row[0] = item;
                for (int i = 0; i < values.length && i + 1 < row.length; i++) {
                    row[i + 1] = values[i];
                }
                tableModel.addRow(row);
            }
            for (Iterator it = selected.iterator(); it.hasNext();) {
                addToSelection(it.next());
            }
        } finally {
            setUpdating(old);
        }
    }

    /** Lists the elements again (after a command changed them). */
    public void refresh() {
        updateView();
    }

    public JTable getTable() {
        init();
        return table;
    }

    /** The selected elements, in row order. */
    protected List getSelectedList() {
        List result = new ArrayList();
        if (table == null) {
            return result;
        }
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            int row = table.convertRowIndexToModel(rows[i]);
            if (row >= 0 && row < items.size()) {
                result.add(items.get(row));
            }
        }
        return result;
    }

    /** The selected elements. */
    public Iterator getSelectedItems() {
        return getSelectedList().iterator();
    }

    /** The first selected element, or null. */
    protected Object getFirstSelected() {
        List selected = getSelectedList();
        return selected.isEmpty() ? null : selected.get(0);
    }

    /** Selects the row (index of the listed elements) alone. */
    public void selectRow(int row) {
        init();
        table.clearSelection();
        if (row >= 0 && row < table.getRowCount()) {
            int view = table.convertRowIndexToView(row);
            table.setRowSelectionInterval(view, view);
            table.scrollRectToVisible(table.getCellRect(view, 0, true));
        }
    }

    /** Selects the element alone (after listing the elements again). */
    public void selectItem(Object item) {
        updateView();
        selectRow(items.indexOf(item));
    }

    /** Clears the selection of the table. */
    public void clearSelection() {
        if (table != null) {
            table.clearSelection();
        }
    }

    private void addToSelection(Object item) {
        int row = items.indexOf(item);
        if (row >= 0) {
            int view = table.convertRowIndexToView(row);
            table.addRowSelectionInterval(view, view);
        }
    }

    /** Enables or disables the table and the buttons. */
    protected void setControlsEnabled(boolean enabled) {
        if (table != null) {
            table.setEnabled(enabled);
        }
        if (buttonPanel != null) {
            Component[] buttons = buttonPanel.getComponents();
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setEnabled(enabled);
            }
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        setControlsEnabled(model != null && !model.isReadOnly());
    }

    /** Text of a resource key, or the key itself. */
    protected String getMessage(String key) {
        return getResourceString(key);
    }

    /** Adds the elements of the collection that are instances of the type to the list. */
    protected static List select(Collection elements, Class type) {
        List result = new ArrayList();
        if (elements != null) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                Object o = it.next();
                if (type.isInstance(o) && !result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** The text of a cell value: a model element by its name, other values as text. */
    protected String getDisplayText(Object value) {
        if (value instanceof UModelElement) {
            String name = ((UModelElement) value).getNameString();
            return name == null ? "" : name;
        }
        return value == null ? "" : value.toString();
    }

    /** Draws the cells with {@link #getDisplayText(Object)}. */
    private class ElementNameRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        protected void setValue(Object value) {
            setText(getDisplayText(value));
        }
    }
}
