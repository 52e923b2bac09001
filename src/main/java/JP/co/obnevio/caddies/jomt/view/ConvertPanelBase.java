package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of a conversion dialog of diagram elements into model elements (lanes to actors, flow
 * elements to use cases): one row per source presentation with the choice to convert it, its
 * name, the kind it becomes (set by subclasses in initKindLabel) and the name of the new
 * element (editable, the source name by default).
 */
public abstract class ConvertPanelBase extends JPanel {

    private static final int CONVERT_COLUMN = 0;

    private static final int TARGET_COLUMN = 3;

    /** Display name of the kind of the created elements. */
    protected String kindLabel = "";

    /** The source presentations, in row order. */
    protected List sources;

    protected DefaultTableModel tableModel;

    protected JTable table;

    protected ConvertPanelBase(List list) {
        super(new BorderLayout());
        sources = list == null ? new ArrayList() : new ArrayList(list);
        initKindLabel();
        tableModel = new DefaultTableModel(new Object[] {
            localize("ui.convert_dialog.table.header.convert.label"),
            localize("ui.convert_dialog.table.header.source.label"),
            localize("ui.convert_dialog.table.header.kind.label"),
            localize("ui.convert_dialog.table.header.target.label")}, 0) {
            @Override
            public Class getColumnClass(int column) {
                return column == CONVERT_COLUMN ? Boolean.class : Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == CONVERT_COLUMN || column == TARGET_COLUMN;
            }
        };
        for (int i = 0; i < sources.size(); i++) {
            String name = nameOf(sources.get(i));
            tableModel.addRow(new Object[] {Boolean.TRUE, name, kindLabel, name});
        }
        table = new JTable(tableModel);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Sets kindLabel to the display name of the kind the sources are converted to.
     */
    protected abstract void initKindLabel();

    protected static String localize(String key) {
        String value = ResourceManager.getInstance().getString(key);
        return value == null ? key : value;
    }

    private static String nameOf(Object source) {
        if (source instanceof IUPresentation) {
            UModelElement model = ((IUPresentation) source).getModel();
            if (model != null && model.getNameString() != null) {
                return model.getNameString();
            }
        }
        return "";
    }

    /**
     * Ends a running cell edit so that the table holds the typed names.
     */
    public void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private boolean isChecked(int row) {
        return Boolean.TRUE.equals(tableModel.getValueAt(row, CONVERT_COLUMN));
    }

    /**
     * @return the source presentations to convert
     */
    public List getSourceList() {
        List result = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (isChecked(row)) {
                result.add(sources.get(row));
            }
        }
        return result;
    }

    /**
     * @return the model elements of the source presentations to convert
     */
    public List getModelList() {
        List result = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (isChecked(row)) {
                result.add(((IUPresentation) sources.get(row)).getModel());
            }
        }
        return result;
    }

    /**
     * @return the names of the elements to create, one per source of getSourceList
     */
    public List getTargetList() {
        List result = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (isChecked(row)) {
                Object name = tableModel.getValueAt(row, TARGET_COLUMN);
                result.add(name == null ? "" : name.toString().trim());
            }
        }
        return result;
    }
}
