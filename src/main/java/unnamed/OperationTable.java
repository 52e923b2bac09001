package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Property tab listing the operations of a classifier in an editable table, one row for each
 * operation in the order of the classifier. The name cells (and the return type cells, with a
 * combo box of types) are edited in place; an edit runs the model update command, which reads
 * the changes back from {@link #getModelParameters()}. Buttons under the table add an operation,
 * open the selected one and delete the selected ones. Subclasses choose the columns
 * ({@link #buildComponents()}) and fill them ({@link #fillRows(List)}).
 */
public class OperationTable extends OperationTableTab {

    private static final long serialVersionUID = 1L;

    /** The editor of the name cells. */
    protected JTextField nameField;

    /** The editor of the return type cells. */
    protected JComboBox returnTypeCombo;

    /** True while an edit of the table is being reported (edits made meanwhile are not). */
    private boolean reporting = false;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? select(((UClassifier) model).getBehavioralFeatures(), UOperation.class)
                : new ArrayList();
    }

    /** Builds a table of the operation names with the buttons under it. */
    @Override
    protected void buildComponents() {
        tableModel = new DefaultTableModel();
        tableModel.addColumn(getResourceString("projectview.table.header.name.label"));
        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setRowHeight(22);
        createButtons();
        createNameEditor();
        watchTableEdits(table);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /** Creates the button bar (add, open, delete) in {@link #buttonPanel}. */
    protected void createButtons() {
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addCommandButton("projectview.button.add.label", "CreateMethodFromPropView");
        addCommandButton("projectview.button.property.label", "OpenMethodPropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteMethodFromPropView");
    }

    /** Edits the cells of the name column with a text field. */
    protected void createNameEditor() {
        nameField = new JTextField();
        TableColumn column = getColumn("projectview.table.header.name.label");
        if (column != null) {
            column.setCellEditor(new DefaultCellEditor(nameField));
        }
    }

    /** Edits the cells of the return type column with a combo box of the types. */
    protected void createReturnTypeEditor() {
        returnTypeCombo = new JComboBox();
        returnTypeCombo.setEditable(true);
        returnTypeCombo.setMaximumRowCount(20);
        loadTypeItems(returnTypeCombo, -1);
        TableColumn column = getColumn("projectview.table.header.return_value.label");
        if (column != null) {
            column.setCellEditor(new TypeCellEditor(returnTypeCombo));
        }
    }

    /** The column with the header of the resource key, or null. */
    private TableColumn getColumn(String key) {
        String header = getResourceString(key);
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (header.equals(column.getHeaderValue())) {
                return column;
            }
        }
        return null;
    }

    /** Reports a finished edit of a cell of the table as a change of the model. */
    protected void watchTableEdits(JTable watched) {
        watched.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (reporting || !isUpdating() || e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0
                        || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    return;
                }
                reporting = true;
                try {
                    fireModelUpdate();
                } finally {
                    reporting = false;
                }
            }
        });
    }

    /** Lists the operations of the model again. */
    @Override
    public void updateView() {
        init();
        boolean old = isUpdating();
        setUpdating(false);
        try {
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
            items.clear();
            List operations = model == null ? new ArrayList() : collectItems();
            tableModel.setRowCount(operations.size());
            fillRows(operations);
            table.clearSelection();
        } finally {
            setUpdating(old);
        }
    }

    /**
     * Fills the rows (already as many as operations) and appends each operation to
     * {@link #items} in row order; here only the name column.
     */
    protected void fillRows(List operations) {
        int nameColumn = tableModel.findColumn(getResourceString("projectview.table.header.name.label"));
        for (int row = 0; row < operations.size(); row++) {
            Object operation = operations.get(row);
            tableModel.setValueAt(operation, row, nameColumn < 0 ? 0 : nameColumn);
            items.add(operation);
        }
    }

    /** The names of the rows as changes of the operations. */
    @Override
    public List getModelParameters() {
        List result = new ArrayList();
        if (table == null) {
            return result;
        }
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        int nameColumn = tableModel.findColumn(getResourceString("projectview.table.header.name.label"));
        for (int row = 0; row < items.size() && row < tableModel.getRowCount(); row++) {
            Object value = tableModel.getValueAt(row, nameColumn < 0 ? 0 : nameColumn);
            ModelParameters parameters = new ModelParameters(items.get(row), 1, UOperation.class);
            parameters.put("n0", value instanceof UOperation ? ((UOperation) value).getNameString() : String.valueOf(value));
            result.add(parameters);
        }
        return result;
    }

    /**
     * The change of an operation's return type to the value of its row (a type expression, a
     * classifier or a typed type name): the type of the return parameter, a new return parameter
     * (action 0), the removal of the return parameter for an empty value (action 2), or null when
     * nothing changes or the typed name names no type.
     */
    protected ModelParameters createReturnTypeParameters(UOperation operation, Object value, int row) {
        if (row < 0 || row >= items.size() || items.get(row) != operation) {
            return null;
        }
        UParameter returnParameter = getReturnParameter(operation);
        String text = value == null ? "" : value.toString().trim();
        if (text.length() == 0) {
            if (returnParameter == null) {
                return null;
            }
            return new ModelParameters(returnParameter, 2, UParameter.class);
        }
        Object type = resolveType(value);
        if (type == null) {
            return null;
        }
        if (returnParameter != null) {
            if (type.equals(currentReturnType(operation))) {
                return null;
            }
            ModelParameters parameters = new ModelParameters(returnParameter, 1, UParameter.class);
            parameters.put("t2", type);
            return parameters;
        }
        ModelParameters parameters = new ModelParameters(operation, 0, UParameter.class);
        parameters.put("t2", type);
        parameters.put("d4", UParameterDirectionKind.RETURN);
        return parameters;
    }

    /** The type modifier of the row as the "jude.type_modifier" tagged value of the operation. */
    protected ModelParameters createTypeModifierParameters(UOperation operation, Object value) {
        ModelParameters parameters = new ModelParameters(operation, 1, UOperation.class);
        parameters.put("t3", "jude.type_modifier");
        parameters.put("v0", value == null ? "" : value.toString());
        return parameters;
    }

    /** The first return parameter of the operation, or null. */
    private UParameter getReturnParameter(UOperation operation) {
        List returns = new SimpleOperation(null, operation).getReturnParameters();
        return returns.isEmpty() ? null : (UParameter) returns.get(0);
    }

    /** The return type of the operation as shown in its row, or null. */
    private Object currentReturnType(UOperation operation) {
        UParameter returnParameter = getReturnParameter(operation);
        if (returnParameter == null) {
            return null;
        }
        return new TypeExpression(returnParameter.getType(),
                returnParameter instanceof JP.co.obnevio.caddies.uml.java.JUParameter
                        ? ((JP.co.obnevio.caddies.uml.java.JUParameter) returnParameter).getMultiplicity() : null);
    }

    /** A type expression or classifier as it is; a type name resolved among the type candidates. */
    private Object resolveType(Object value) {
        if (value instanceof TypeExpression || value instanceof UClassifier) {
            return value;
        }
        String name = TypeExpression.getTypeName(value.toString().trim());
        int brackets = TypeExpression.getArrayDimension(value.toString().trim());
        for (Iterator it = getTypeCandidates().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            if (name.equals(classifier.getNameString()) && !isNotTypeClassifier(classifier)) {
                return new TypeExpression(classifier, brackets);
            }
        }
        return null;
    }
}
