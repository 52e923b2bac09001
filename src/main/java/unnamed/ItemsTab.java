package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ArrangeableTab;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Property tab of an attribute (an "item" of a classifier): a form with the rows name,
 * visibility, type (combo and type button; a typed type name is looked up, or made a class),
 * multiplicity, initial value, aliases and definition. Each row's component is
 * named with the resource key of its label, so subclasses can hide the rows they do not list.
 * The edits go to the model update command as one attribute parameter set (keys n0 name,
 * v1 visibility, t2 type, m1 multiplicity, i4 initial value, d0 definition); the physical name
 * of an ER attribute goes as its tagged value.
 */
public class ItemsTab extends ModelTab implements ArrangeableTab {

    protected static final String NAME_KEY = "projectview.item.name.label";
    protected static final String TYPE_KEY = "projectview.item.type.label";
    protected static final String MULTIPLICITY_KEY = "projectview.item.multiplicity.label";
    protected static final String INITIAL_VALUE_KEY = "projectview.item.initial_value.label";
    protected static final String DEFINITION_KEY = "projectview.item.definition.label";

    /** The form holding the rows; its layout is {@link #layout}. */
    protected JPanel contentPanel = new JPanel();
    protected FormLayout layout = new FormLayout();
    /** The form with what subclasses put around it, as placed in the tab. */
    protected JPanel itemPanel;

    protected JTextField nameField;
    protected JComboBox typeCombo;
    protected JButton typeButton;
    protected JComboBox multiplicityCombo;
    protected JTextField initialValueField;
    protected JTextArea definitionField;
    protected JComboBox visibilityBox;
    protected JTextField alias1Field;
    protected JTextField alias2Field;

    /** Set when a type name was typed into the type combo and not yet sent. */
    protected boolean typeSelectionPending;

    /** Builds the form: the rows, the type list, then the definition area below. */
    @Override
    protected void initPanel() {
        setUpdating(false);
        contentPanel.setLayout(layout);
        initLabels();
        initComponents();
        initTypeCombo();
        itemPanel = new JPanel(new BorderLayout());
        itemPanel.add(contentPanel, BorderLayout.NORTH);
        addRow(contentPanel, layout, DEFINITION_KEY, null);
        definitionField = createTextArea(itemPanel);
        addComponents(itemPanel);
        setUpdating(true);
    }

    /** Starts the form with no rows (a rebuild drops the rows of an earlier build). */
    protected void initLabels() {
        contentPanel.removeAll();
    }

    /** Creates the row components and adds the rows to the form. */
    protected void initComponents() {
        nameField = new JTextField();
        nameField.setName(NAME_KEY);
        addRow(contentPanel, layout, NAME_KEY, nameField);
        visibilityBox = addVisibilityRow(contentPanel, layout);

        typeCombo = new JComboBox();
        typeCombo.setEditable(true);
        typeCombo.setMaximumRowCount(20);
        typeCombo.setBackground(Color.white);
        typeCombo.setName(TYPE_KEY);
        typeButton = new JButton("...");
        typeButton.setName(TYPE_KEY);
        JPanel typePanel = new JPanel(new BorderLayout());
        typePanel.setName(TYPE_KEY);
        typePanel.add(typeCombo, BorderLayout.CENTER);
        typePanel.add(typeButton, BorderLayout.EAST);
        addRow(contentPanel, layout, TYPE_KEY, typePanel);

        multiplicityCombo = new JComboBox(new String[] { "", "0..1", "1", "0..*", "1..*", "*" });
        multiplicityCombo.setEditable(true);
        multiplicityCombo.setBackground(Color.white);
        multiplicityCombo.setName(MULTIPLICITY_KEY);
        addRow(contentPanel, layout, MULTIPLICITY_KEY, multiplicityCombo);

        initialValueField = new JTextField();
        initialValueField.setName(INITIAL_VALUE_KEY);
        addRow(contentPanel, layout, INITIAL_VALUE_KEY, initialValueField);
        alias1Field = addAliasRow(contentPanel, layout, 2);
        alias2Field = addAliasRow(contentPanel, layout, 3);
    }

    /** Fills the type combo and notes typed type names. */
    protected void initTypeCombo() {
        resetTypeCombo();
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isUpdating() && typeCombo.getSelectedItem() instanceof String) {
                    typeSelectionPending = true;
                }
            }
        });
    }

    /** Reloads the type candidates of the type combo. */
    protected void resetTypeCombo() {
        boolean wasUpdating = isUpdating();
        setUpdating(false);
        typeCombo.removeAllItems();
        loadTypeItems(typeCombo, -1);
        setUpdating(wasUpdating);
    }

    /** Drops a typed type name: the combo shows the attribute's type again. */
    protected void clearTypeSelection() {
        typeSelectionPending = false;
        boolean wasUpdating = isUpdating();
        setUpdating(false);
        if (model instanceof UStructuralFeature && ((UStructuralFeature) model).getType() != null) {
            UStructuralFeature feature = (UStructuralFeature) model;
            typeCombo.setSelectedItem(new AttributeTypeExpression(feature.getType(), feature.getMultiplicity()));
        } else {
            typeCombo.setSelectedItem(null);
        }
        setUpdating(wasUpdating);
    }

    /** Shows a component and the label of its row. */
    protected void showComponent(Component component) {
        component.setVisible(true);
        Component[] children = contentPanel.getComponents();
        for (int i = 1; i < children.length; i++) {
            if (children[i] == component && children[i - 1] instanceof JLabel) {
                children[i - 1].setVisible(true);
            }
        }
        if (component.getParent() != null) {
            component.getParent().setVisible(true);
        }
    }

    /** Places the form in the tab; subclasses put more around it. */
    protected void addComponents(JPanel centerPanel) {
        add(centerPanel, BorderLayout.CENTER);
    }

    /** The text shown as the item's name. */
    protected String getItemValue(UAttribute item) {
        return item.getNameString();
    }

    /**
     * Whether a row component can be edited; the initial value is only editable with numerics
     * (values) included.
     */
    protected boolean isEnabledComponent(boolean includeNumerics, Component component) {
        if (component == initialValueField) {
            return includeNumerics;
        }
        return true;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        boolean editable = model != null && !model.isReadOnly();
        boolean values = model instanceof UProperty;
        JComponent[] rows = { nameField, typeCombo, typeButton, multiplicityCombo, initialValueField };
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null) {
                rows[i].setEnabled(editable && isEnabledComponent(values, rows[i]));
            }
        }
    }

    @Override
    public void updatePanel() {
        if (!(model instanceof UAttribute) || nameField == null) {
            return;
        }
        setUpdating(false);
        UAttribute attribute = (UAttribute) model;
        nameField.setText(isPhysicalName() ? getShownName() : getItemValue(attribute));
        visibilityBox.setSelectedItem(((UModelElementImp) attribute).getVisibility());
        alias1Field.setText(getAlias(2));
        alias2Field.setText(getAlias(3));
        resetTypeCombo();
        UClassifier type = attribute.getType();
        typeCombo.setSelectedItem(type == null ? null : new AttributeTypeExpression(type, attribute.getMultiplicity()));
        typeSelectionPending = false;
        UMultiplicity multiplicity = attribute.getMultiplicity();
        multiplicityCombo.setSelectedItem(multiplicity == null ? "" : multiplicity.toString());
        UExpression initial = attribute.getInitialValue();
        initialValueField.setText(initial == null || initial.getBody() == null ? "" : initial.getBody().getBody());
        if (definitionField != null) {
            setFieldText(definitionField, attribute.getDefinitionString());
        }
        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        ModelParameters attribute = buildModelParameters();
        parameters.add(attribute);
        if (isPhysicalName() && nameField != null && nameField.getText() != null) {
            putName(parameters, attribute, nameField.getText());
        }
        return parameters;
    }

    /** The attribute parameter set of the form. */
    protected ModelParameters buildModelParameters() {
        ModelParameters parameters = new ModelParameters(model, 1, UAttribute.class);
        putAttributeParameters(parameters);
        return parameters;
    }

    /**
     * The type named by a typed type name: a primitive or classifier of that name, else the name
     * itself (the model update makes a class of it).
     */
    protected Object findType(String name) {
        Object type = JomtUtilities.getExistedType(name, model);
        return type instanceof UClassifier ? type : name;
    }

    /** No stereotypes for a class made for a typed type name. */
    public List getStereotypeNames() {
        return new ArrayList();
    }

    /** No tagged values for a class made for a typed type name. */
    public Map getTaggedValues() {
        return new HashMap();
    }

    /** Puts the form's values into an attribute parameter set. */
    protected void putAttributeParameters(ModelParameters parameters) {
        if (nameField != null && nameField.getText() != null && !isPhysicalName()) {
            parameters.put("n0", nameField.getText());
        }
        if (visibilityBox != null && visibilityBox.getSelectedItem() != null) {
            parameters.put("v1", visibilityBox.getSelectedItem());
        }
        Object type = typeCombo == null ? null : typeCombo.getSelectedItem();
        if (type instanceof String) {
            // an emptied type field names no type: the type stays
            if (typeSelectionPending && ((String) type).trim().length() > 0) {
                parameters.put("t2", findType((String) type));
            }
            typeSelectionPending = false;
        } else if (type instanceof TypeExpression && ((UAttribute) model).getType() == null) {
            // the model update takes a type expression for no change while the attribute has no type
            parameters.put("t2", ((TypeExpression) type).getClassifier());
        } else if (type != null) {
            parameters.put("t2", type);
        }
        if (multiplicityCombo != null) {
            parameters.put("m1", multiplicityCombo.getEditor().getItem());
        }
        if (initialValueField != null && initialValueField.getText() != null) {
            parameters.put("i4", initialValueField.getText());
        }
        if (definitionField != null && definitionField.getText() != null) {
            parameters.put("d0", definitionField.getText());
        }
    }
}
