/*
 * A table view of a model element. The first initialize call builds one of three table models,
 * chosen from the target and the bundle: RiskControlMatrixModel for a RiskControlMatrix target,
 * ListTableModel when the bundle's "columns" value is non-empty, and otherwise a read-only
 * Name/Type table of owned elements. All three fill the shared rows list, which maps a row index
 * to the element that getSelectedModels reports. The editing models turn each cell edit into a
 * command dispatched through PopupPositioner, with settingValue raised, and then reload. refresh
 * stops any editing and rebuilds the rows of whichever model is installed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.golf.commontable.CommonTableElement;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.ModelHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.fenralia.judebiz.control.SetModelElementCommonTableCellValueCommand;
import com.fenralia.judebiz.control.SetRiskControlMatrixCellValueCommand;
import com.fenralia.judebiz.model.FlowChartUtil;
import com.fenralia.judebiz.model.RiskControlMatrix;

import unnamed.CommandEvent;
import unnamed.DesktopHolder;
import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.PopupPositioner;
import unnamed.TreeAccess;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The list table editor of a model element: one row per element it owns (Name and Type; with a
 * bundle naming "columns", the classifiers it owns with those columns, editable); for a risk
 * control matrix, the risks of its business's activities with editable cells.
 */
public class CommonTableEditor extends AbstractElementView implements TableView {

    /**
     * The element whose contents are listed. It also serves as this view's model, model element
     * and title source. getViewTitle allows it to be null.
     */
    private final UModelElement target;

    private final DesktopHolder desktop;

    /**
     * Supplies column headers and, through its "columns" key, decides which table is built. A null
     * bundle makes every label fall back to its default.
     */
    private final ResourceBundle bundle;

    /**
     * Maps each row index of the current model to its element, and is shared by all three models.
     * Every reload clears and refills it. In the risk matrix a row holds the risk, or the state
     * when that state has no risks.
     */
    private final List rows = new ArrayList();

    /**
     * Null until initialize runs. Once it is set, later initialize calls do nothing.
     */
    private MatrixTable table;

    /**
     * Wraps the table for table access. getCurrentUIView casts it to TreeAccess.
     */
    private MatrixViewHolder holder;

    private JPanel panel;

    /** Set while a model hands a cell value to its command. */
    private boolean settingValue;

    public CommonTableEditor(UModelElement target, DesktopHolder desktop, ResourceBundle bundle) {
        super();
        this.target = target;
        this.desktop = desktop;
        this.bundle = bundle;
    }

    /**
     * A null bundle or a missing key returns the fallback. With no bundle, "columns" therefore
     * resolves to "" and the plain Name/Type table is used.
     */
    private String label(String key, String fallback) {
        if (bundle == null) {
            return fallback;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }

    public void initialize() {
        // Repeated calls return here, so every getter that calls initialize can run any number of
        // times without rebuilding the table.
        if (table != null) {
            return;
        }
        DefaultTableModel model;
        // The order of these checks matters: a RiskControlMatrix target gets the matrix model even
        // when the bundle names columns.
        if (target instanceof RiskControlMatrix) {
            model = new RiskControlMatrixModel();
        } else if (!"".equals(label("columns", ""))) {
            model = new ListTableModel();
        } else {
            // Headers come from "column.name" and "column.type", defaulting to Name and Type. No
            // cell of this table can be edited.
            model = new DefaultTableModel(new Object[] {
                label("column.name", "Name"), label("column.type", "Type")}, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            // Only this model is filled here. The other two fill their own rows in their
            // constructors through reload.
            addOwnedRows(model);
        }
        table = new MatrixTable(model);
        holder = new MatrixViewHolder(table);
        panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    /** The columns named by the bundle ("columns", "column.KEY.label", "column.KEY.type"). */
    private List bundleColumns(DefaultTableModel model) {
        // Example: "columns" = "name, comment" gives the keys "name" and "comment" after trimming.
        // Their types come from "column.name.type" and so on, defaulting to "string", and their
        // headers from "column.name.label", defaulting to the key. The list is built in the same
        // order as the model's columns, so column index i maps to list entry i.
        List columns = new ArrayList();
        String[] split = label("columns", "").split(",");
        for (int i = 0; i < split.length; i++) {
            String key = split[i].trim();
            columns.add(new CommonTableColumn(key, label("column." + key + ".type", "string")));
            model.addColumn(label("column." + key + ".label", key));
        }
        return columns;
    }

    /**
     * A list table with the columns of its bundle: one row per classifier the target owns;
     * "name", "comment" (the definition) and "parent_name" (the owner's name) cells are edited
     * through SetModelElementCommonTableCellValueCommand.
     */
    private class ListTableModel extends DefaultTableModel {

        /**
         * Column descriptions in table column order. key(column) relies on this order.
         */
        private final List columns;

        ListTableModel() {
            // bundleColumns adds the header columns to this model while it builds the list, before
            // reload sizes the rows.
            columns = bundleColumns(this);
            reload();
        }

        void reload() {
            // Only the UClassifier entries among the target's owned elements become rows. A target
            // that is not a namespace gives an empty table.
            rows.clear();
            if (target instanceof UNamespace) {
                List owned = ((UNamespace) target).getAllOwnedElements();
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i) instanceof UClassifier) {
                        rows.add(owned.get(i));
                    }
                }
            }
            // The row count only sizes the model. getValueAt computes each cell from rows, and the
            // fired event makes the table re-read every cell.
            setRowCount(rows.size());
            fireTableDataChanged();
        }

        private String key(int column) {
            return ((CommonTableColumn) columns.get(column)).getKey();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            String key = key(column);
            // Only the name, comment and parent_name columns are editable. The bounds check keeps
            // a row index past rows from being edited.
            return row < rows.size() && ("name".equals(key) || "comment".equals(key) || "parent_name".equals(key));
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (row >= rows.size()) {
                return null;
            }
            UModelElement element = (UModelElement) rows.get(row);
            String key = key(column);
            if ("name".equals(key)) {
                return element.getNameString();
            } else if ("comment".equals(key)) {
                return element.getDefinitionString();
            } else if ("parent_name".equals(key)) {
                // An element without a namespace shows an empty owner name.
                return element.getNamespace() != null ? element.getNamespace().getNameString() : "";
            }
            // Columns with any other key show an empty string.
            return "";
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Null values and non-editable cells are dropped without dispatching a command.
            if (!isCellEditable(row, column) || value == null) {
                return;
            }
            SetModelElementCommonTableCellValueCommand command = new SetModelElementCommonTableCellValueCommand();
            command.setTarget((UModelElement) rows.get(row));
            command.setCell((CommonTableColumn) columns.get(column));
            command.setValue(value.toString());
            // While the command runs, stopEditing leaves the cell editor alone, because the editor
            // is the one handing over this value. The finally block clears the flag even if
            // dispatch throws.
            settingValue = true;
            try {
                PopupPositioner.getInstance().dispatch(new CommandEvent(CommonTableEditor.this, 0,
                    "SetModelElementCommonTableCellValue", command, 0));
            } finally {
                settingValue = false;
            }
            // Reads the rows again so the table shows the state after the command.
            reload();
        }
    }

    /**
     * The table of a risk control matrix: the columns named by the bundle ("columns", with
     * "column.KEY.label" and "column.KEY.type"); one row per risk of each action or object flow
     * state of the flowcharts of the matrix's business (a state without risks has a row of its
     * own). "action_name" cells edit the state, the others the risk, through
     * SetRiskControlMatrixCellValueCommand.
     */
    private class RiskControlMatrixModel extends DefaultTableModel {

        /**
         * Column descriptions in table column order, filled from the bundle in the constructor.
         */
        private final List columns = new ArrayList();

        /** The state and the risk (or null) of each row. */
        private final List cells = new ArrayList();

        RiskControlMatrixModel() {
            columns.addAll(bundleColumns(this));
            reload();
        }

        /** Reads the rows from the model again. */
        void reload() {
            // cells and rows are cleared together and appended in step, so index i in each refers
            // to the same table row.
            cells.clear();
            rows.clear();
            // The rows come from the owner of the matrix. A matrix without an owner gives an empty
            // table.
            UNamespace business = target.getNamespace();
            List owned = business != null ? business.getAllOwnedElements() : new ArrayList();
            for (int i = 0; i < owned.size(); i++) {
                // Skips everything except activity diagrams that FlowChartUtil accepts as
                // flowcharts. The UDiagram cast runs only after the instanceof check has passed,
                // because || short-circuits.
                if (!(owned.get(i) instanceof UActivityDiagram)
                        || !FlowChartUtil.isFlowChart((UDiagram) owned.get(i))) {
                    continue;
                }
                UStateMachine machine = ((UActivityDiagram) owned.get(i)).getStateMachine();
                // Diagrams without a state machine, or whose top state is not composite, add no
                // rows.
                if (machine == null || !(machine.getTop() instanceof UCompositeState)) {
                    continue;
                }
                List vertexes = ((UCompositeState) machine.getTop()).getSubvertexes(true);
                for (int j = 0; j < vertexes.size(); j++) {
                    Object vertex = vertexes.get(j);
                    // Other kinds of vertex get no row.
                    if (!(vertex instanceof UActionState) && !(vertex instanceof UObjectFlowState)) {
                        continue;
                    }
                    List risks = SimpleRisk.getRisksFromSimpleState((USimpleState) vertex);
                    // Example: a state with no risks gives one row {state, null}. A state with
                    // risks r1 and r2 gives rows {state, r1} and {state, r2}, and rows then holds
                    // r1 and r2.
                    if (risks.isEmpty()) {
                        cells.add(new Object[] {vertex, null});
                        rows.add(vertex);
                    }
                    for (int k = 0; k < risks.size(); k++) {
                        cells.add(new Object[] {vertex, risks.get(k)});
                        rows.add(risks.get(k));
                    }
                }
            }
            setRowCount(cells.size());
            fireTableDataChanged();
        }

        private CommonTableColumn column(int column) {
            return (CommonTableColumn) columns.get(column);
        }

        /** The element a cell shows: the state for "action_name", else the risk (or null). */
        private UModelElement element(int row, int column) {
            Object[] cell = (Object[]) cells.get(row);
            // The action_name column reads the state from cell[0]. Every other column reads the
            // risk from cell[1], which is null for a state without risks.
            return (UModelElement) ("action_name".equals(column(column).getKey()) ? cell[0] : cell[1]);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // In a row without a risk, only the action_name cell can be edited.
            return row < cells.size() && element(row, column) != null;
        }

        @Override
        public Class getColumnClass(int column) {
            // Reporting Boolean makes JTable show and edit a boolean column as a check box.
            return "boolean".equals(column(column).getType()) ? Boolean.class : Object.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (row >= cells.size()) {
                return null;
            }
            UModelElement element = element(row, column);
            CommonTableColumn c = column(column);
            if (element == null) {
                // A row without a risk shows null in boolean columns and an empty string in the
                // others.
                return "boolean".equals(c.getType()) ? null : "";
            }
            if ("action_name".equals(c.getKey())) {
                return element.getNameString();
            }
            // Every column except action_name is read from the tagged value "biz." plus its key. A
            // missing tag or value reads as "".
            UTaggedValue value = element.getTaggedValue("biz." + c.getKey());
            String text = value != null && value.getValue() != null ? value.getValue().getBody() : "";
            if ("boolean".equals(c.getType())) {
                // Boolean.valueOf is true only for "true" in any letter case, so an empty or other
                // text shows unchecked.
                return Boolean.valueOf(text);
            }
            return text;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (!isCellEditable(row, column) || value == null) {
                return;
            }
            CommonTableColumn c = column(column);
            Object typed = value;
            // A Boolean from the check box editor is kept, and text is parsed. An int column
            // parses the trimmed text, so " 12 " becomes 12. Other column types pass the value on
            // unchanged.
            if ("boolean".equals(c.getType())) {
                typed = value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
            } else if ("int".equals(c.getType())) {
                try {
                    typed = Integer.valueOf(value.toString().trim());
                } catch (NumberFormatException e) {
                    // not a number: the cell keeps its value
                    return;
                }
            }
            SetRiskControlMatrixCellValueCommand command = new SetRiskControlMatrixCellValueCommand();
            command.setTarget((CommonTableElement) element(row, column));
            command.setCell(c);
            command.setValue(typed);
            // Same guard as in the list model: while the command commits, stopEditing must not
            // stop this cell's editor.
            settingValue = true;
            try {
                PopupPositioner.getInstance().dispatch(new CommandEvent(CommonTableEditor.this, 0,
                    "SetRiskControlMatrixCellValue", command, 0));
            } finally {
                settingValue = false;
            }
            // Reloading also rebuilds cells, so risks added or removed by the command show up.
            reload();
        }
    }

    public UModelElement getTarget() {
        return target;
    }

    @Override
    public String getViewTitle() {
        return target != null ? target.getNameString() : "";
    }

    /** The table's selection and cells; the cell being edited is a PastableCell (Edit > Paste). */
    @Override
    public Object getTableAccess() {
        // Building on demand lets callers get the holder before the frame content has been
        // requested.
        initialize();
        return holder;
    }

    public UIView getCurrentUIView() {
        initialize();
        return new ModelHolder((TreeAccess) holder);
    }

    /** The elements of the selected rows, held as the other views hold their selection. */
    @Override
    public Object[] getSelectedModels() {
        List selected = new ArrayList();
        // No table yet gives an empty array. Each selected row index is looked up in rows and
        // wrapped in a PresentationHolder.
        int[] selectedRows = table != null ? table.getSelectedRows() : new int[0];
        for (int i = 0; i < selectedRows.length; i++) {
            selected.add(new PresentationHolder((UModelElement) rows.get(selectedRows[i])));
        }
        return selected.toArray();
    }

    @Override
    public Object getModel() {
        return target;
    }

    @Override
    public Object getModelElement() {
        return target;
    }

    @Override
    public void commitEditing() {
        stopEditing();
    }

    /**
     * Ends the editing of a cell; not while the table hands the edited value to its model (the
     * command the model runs refreshes this editor).
     */
    @Override
    public void stopEditing() {
        // getCellEditor is only called while the table is editing.
        if (table != null && table.isEditing() && !settingValue) {
            table.getCellEditor().stopCellEditing();
        }
    }

    @Override
    protected java.awt.Container getFrameContent() {
        initialize();
        return panel;
    }

    /** The rows of the plain table: each element the target owns, by name and kind. */
    private void addOwnedRows(DefaultTableModel model) {
        // Adds one model row per owned UModelElement and keeps rows in step with it. The caller
        // must empty the model first, as refresh does, or rows would be duplicated.
        rows.clear();
        if (target instanceof UNamespace) {
            List owned = ((UNamespace) target).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    UModelElement element = (UModelElement) owned.get(i);
                    rows.add(element);
                    model.addRow(new Object[] {element.getNameString(),
                        ObjectTypeNameFactory.getTypeOfElement(element, false)});
                }
            }
        }
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
        stopEditing();
    }

    @Override
    public void refresh() {
        // Both editing models are DefaultTableModel subclasses, so they are tested before the
        // plain branch. Otherwise the plain branch would append owned rows to them.
        if (table != null && table.getModel() instanceof RiskControlMatrixModel) {
            stopEditing();
            ((RiskControlMatrixModel) table.getModel()).reload();
        } else if (table != null && table.getModel() instanceof ListTableModel) {
            stopEditing();
            ((ListTableModel) table.getModel()).reload();
        } else if (table != null && table.getModel() instanceof DefaultTableModel) {
            stopEditing();
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // Empties the model before addOwnedRows refills it, keeping model rows and rows
            // aligned.
            model.setRowCount(0);
            addOwnedRows(model);
        }
        if (table != null) {
            // Repaints after any reload. Without a table, refresh does nothing.
            table.repaint();
        }
    }

    @Override
    public Printable getPrintable() {
        initialize();
        // Builds the table if needed, then prints it scaled to the page width with no header or
        // footer.
        return table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }
}
