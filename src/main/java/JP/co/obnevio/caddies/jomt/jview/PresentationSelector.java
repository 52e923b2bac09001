package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Chooses which properties (ports, parts, ...) of an element are shown on the diagram: one row
 * per property with a check box in the {@link SelectorColumn#VISIBLE} column. Result 1 is OK.
 */
public abstract class PresentationSelector extends EscapeCloseDialog implements ActionListener {

    /** The table model, whose columns are the SelectorColumn keys. */
    public static class SelectorTableModel extends DefaultTableModel {

        private final List keys;

        /** The header texts set by setColumnLabels, by which a column is found as well. */
        private List labels = new ArrayList();

        public SelectorTableModel(String[] keys, String[] labels) {
            super(labels, 0);
            this.keys = Arrays.asList(keys);
        }

        /** The index of the column with the key, or -1. */
        public int getColumnIndex(String key) {
            if (!keys.contains(key)) {
                return labels.indexOf(key);
            }
            return keys.indexOf(key);
        }

        @Override
        public Class getColumnClass(int column) {
            return column == getColumnIndex(SelectorColumn.VISIBLE) ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == getColumnIndex(SelectorColumn.VISIBLE);
        }
    }

    private final SelectorTableModel tableModel;

    private final JTable table;

    private final List elements = new ArrayList();

    private int result = 0;

    protected PresentationSelector(JFrame owner, String title, String[] keys) {
        super(owner, true);
        String[] labels = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            labels[i] = MessageDialogs.getString("app", "projectview.table.header." + keys[i] + ".label");
        }
        tableModel = new SelectorTableModel(keys, labels);
        table = new JTable(tableModel);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setText(value == null ? "" : ElementPresenter.getDisplayText(value, false));
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(title);
        setSize(450, 350);
        setLocationRelativeTo(owner);
    }

    /** A selector with the columns shown, name and type. */
    protected PresentationSelector(JFrame owner, String title) {
        this(owner, title, new String[] {SelectorColumn.VISIBLE, SelectorColumn.ELEMENT,
                SelectorColumn.TYPE});
    }

    /** Replaces the header texts of the first columns. */
    public void setColumnLabels(String[] labels) {
        tableModel.labels = labels == null ? new ArrayList() : Arrays.asList(labels);
        for (int i = 0; labels != null && i < labels.length && i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setHeaderValue(labels[i]);
        }
        table.getTableHeader().repaint();
    }

    public SelectorTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Fills the table. A row's VISIBLE cell holds the presentation shown now (or null); it becomes
     * a check box checked when the property is shown.
     */
    public void setRows(Object[][] rows) {
        int visible = tableModel.getColumnIndex(SelectorColumn.VISIBLE);
        int element = tableModel.getColumnIndex(SelectorColumn.ELEMENT);
        tableModel.setRowCount(0);
        elements.clear();
        for (int i = 0; i < rows.length; i++) {
            Object[] row = rows[i].clone();
            elements.add(element >= 0 ? row[element] : null);
            if (visible >= 0 && !(row[visible] instanceof Boolean)) {
                row[visible] = Boolean.valueOf(row[visible] != null);
            }
            tableModel.addRow(row);
        }
    }

    public void showDialog() {
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    /** The elements of the checked rows. */
    public List getSelectedPresentations() {
        List selected = new ArrayList();
        int visible = tableModel.getColumnIndex(SelectorColumn.VISIBLE);
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (visible >= 0 && Boolean.TRUE.equals(tableModel.getValueAt(i, visible))) {
                selected.add(elements.get(i));
            }
        }
        return selected;
    }
}
