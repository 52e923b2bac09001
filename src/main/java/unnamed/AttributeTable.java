package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.table.TableColumn;

/**
 * Property tab showing the attributes of a classifier in a table: one row for each structural
 * feature, in the order of the classifier (name, type, multiplicity, initial value), with buttons
 * to add, move, open and delete attributes. The type column is edited with a combo box of the
 * types the tab's type filter accepts.
 */
public class AttributeTable extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    /** The listed structural features, in row order (the same list as the rows). */
    public List attributes = new ArrayList();

    /** The editor of the type column. */
    protected JComboBox typeCombo;

    protected JButton addButton;

    protected JButton upButton;

    protected JButton downButton;

    protected JButton propertyButton;

    protected JButton deleteButton;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? new ArrayList(((UClassifier) model).getStructuralFeatures())
                : new ArrayList();
    }

    @Override
    protected String[] getColumnNames() {
        return new String[] {getMessage("projectview.table.header.name.label"),
            getMessage("projectview.table.header.type.label"),
            getMessage("projectview.table.header.multiplicity.label"),
            getMessage("projectview.table.header.initial_value.label")};
    }

    @Override
    protected Object[] getRowValues(Object item) {
        if (!(item instanceof UAttribute)) {
            return new Object[0];
        }
        UAttribute attribute = (UAttribute) item;
        Object initial = attribute instanceof UProperty ? ((UProperty) attribute).getInitialValue() : null;
        return new Object[] {attribute.getType(), attribute.getMultiplicity(), initial};
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addButton = addCommandButton("projectview.button.add.label", "CreateAttributeFromPropView");
        upButton = addCommandButton("projectview.button.up.label", "UpAttributeFromPropView");
        downButton = addCommandButton("projectview.button.down.label", "DownAttributeFromPropView");
        propertyButton = addCommandButton("projectview.button.property.label", "OpenAttributePropertyView");
        deleteButton = addCommandButton("projectview.button.delete.label", "DeleteAttributeFromPropView");
        createTypeEditor();
    }

    /**
     * Creates the combo box of the type column (the types the type filter accepts). The base
     * table shows the types without editing them in place.
     */
    protected void createTypeEditor() {
        typeCombo = new JComboBox();
        typeCombo.setEditable(true);
        loadTypeItems(typeCombo, 0);
    }

    @Override
    public void updateView() {
        super.updateView();
        attributes = items;
    }

    /** The selected attributes. */
    public Iterator getAttributes() {
        return getSelectedItems();
    }

    /** The selected attributes, as a list. */
    public List getSelectedAttributes() {
        return getSelectedList();
    }

    /** The type column (index of the model), or null. */
    protected TableColumn getTypeColumn() {
        int view = table.convertColumnIndexToView(1);
        return view < 0 ? null : table.getColumnModel().getColumn(view);
    }

    /**
     * One parameter set per listed attribute (action 1, the attribute as model): its name ("n0")
     * and its type ("t2", a type name) as the table shows them now.
     */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        for (int row = 0; row < attributes.size() && row < tableModel.getRowCount(); row++) {
            Object attribute = attributes.get(row);
            if (!(attribute instanceof UAttribute)) {
                continue;
            }
            ModelParameters parameter = new ModelParameters(attribute, 1, UAttribute.class);
            Object name = tableModel.getValueAt(row, 0);
            parameter.put("n0", name instanceof UAttribute ? ((UAttribute) name).getNameString()
                : name == null ? "" : name.toString());
            Object type = tableModel.getColumnCount() > 1 ? tableModel.getValueAt(row, 1) : null;
            if (type instanceof UClassifier) {
                parameter.put("t2", ((UClassifier) type).getNameString());
            } else if (type != null) {
                parameter.put("t2", type.toString());
            }
            parameters.add(parameter);
        }
        return parameters;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.attribute.label");
    }
}
