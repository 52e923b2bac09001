/*
 * Shows the element's tagged values in a two-column tag and value table and turns in-place edits
 * into model updates. updatePanel rebuilds both the row list and the table from the model, keeping
 * only tags that isListedTag accepts, which subclasses may narrow. A cell edit fires a model
 * update, whose data getModelParameters reads back from the table row by row.
 * getSelectedTaggedValues maps selected rows back to their tagged values.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Property tab listing the tagged values of the element as a tag and value table; the tags and
 * values can be edited in place. Tags the application keeps for itself ("jude.") are not listed.
 */
public class TaggedValueTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    private static final String INTERNAL_TAG_PREFIX = "jude.";

    /**
     * Kept in row order: index i is the tagged value shown in table row i, which
     * getModelParameters and getSelectedTaggedValues rely on.
     */
    private final List taggedValues = new ArrayList();

    private final DefaultTableModel tableModel = new DefaultTableModel() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            // Both columns initPanel adds, 0 for the tag and 1 for the value, are editable.
            return column <= 1;
        }
    };

    private final JTable table = new JTable(tableModel);

    @Override
    protected void initPanel() {
        tableModel.addColumn(getResourceString("projectview.table.header.tag.label"));
        tableModel.addColumn(getResourceString("projectview.table.header.value.label"));
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Only cell edits fire UPDATE; the row removals and insertions of updatePanel fire
                // other event types, so refilling the table does not push a model update.
                if (e.getType() == TableModelEvent.UPDATE) {
                    fireModelUpdate();
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButtons(buttons);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Adds the buttons under the table: add and delete tagged values. */
    protected void addButtons(JPanel buttons) {
        addButton(buttons, "projectview.button.add.label", new CommandAction("CreateTaggedValueFromPropertyView"));
        addButton(buttons, "projectview.button.delete.label", new CommandAction("DeleteTaggedValueFromPropertyView"));
    }

    protected void addButton(JPanel buttons, String labelKey, ActionListener action) {
        JButton button = new JButton(getResourceString(labelKey));
        button.addActionListener(action);
        buttons.add(button);
    }

    /** Whether a tagged value of this tag is listed; the application's own tags are not. */
    protected boolean isListedTag(String tag) {
        return tag != null && !tag.startsWith(INTERNAL_TAG_PREFIX);
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);
        // A pending edit is dropped, not saved, so its value cannot land in a row of the refilled
        // table.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        taggedValues.clear();
        tableModel.setRowCount(0);
        if (model != null) {
            for (Iterator it = model.getTaggedValue().iterator(); it.hasNext();) {
                UTaggedValue taggedValue = (UTaggedValue) it.next();
                // A tagged value without a tag gets a null tag, which isListedTag rejects, so it
                // gets no row.
                String tag = taggedValue.getTag() == null ? null : taggedValue.getTag().getName();
                if (!isListedTag(tag)) {
                    continue;
                }
                taggedValues.add(taggedValue);
                String value = taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
                tableModel.addRow(new Object[] { tag, value });
            }
        }
        setUpdating(true);
    }

    /** One parameter set per listed tagged value: its tag ("t3") and the edited value ("v0"). */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        // Checking both sizes keeps the index inside the list and the table even if they differ.
        for (int row = 0; row < taggedValues.size() && row < tableModel.getRowCount(); row++) {
            // For rows ("a", "1") and ("b", "x"), two parameter sets result, the second with t3
            // "b" and v0 "x".
            ModelParameters parameter = new ModelParameters((UTaggedValue) taggedValues.get(row), 1, UTaggedValue.class);
            parameter.put("t3", tableModel.getValueAt(row, 0));
            Object value = tableModel.getValueAt(row, 1);
            // An empty cell sends an empty string; any other value is sent as its text.
            parameter.put("v0", value == null ? "" : value.toString());
            parameters.add(parameter);
        }
        return parameters;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.tagged_value.label");
    }

    /** The tagged values of the selected rows. */
    public List getSelectedTaggedValues() {
        List selected = new ArrayList();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < taggedValues.size()) {
                selected.add(taggedValues.get(rows[i]));
            }
        }
        return selected;
    }
}
