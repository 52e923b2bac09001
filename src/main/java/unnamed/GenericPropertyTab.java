package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base property tab of any model element: its namespace, name, visibility, aliases and definition.
 */
public class GenericPropertyTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    protected JLabel namespaceLabel;

    protected JTextField nameField;

    protected TextArea definitionField;

    protected JComboBox visibilityBox;

    protected JTextField alias1Field;

    protected JTextField alias2Field;

    /** The ID of a class or use case (its "alias" tagged value), set by Set Model Element ID. */
    protected JTextField idField;

    @Override
    protected void initPanel() {
        setUpdating(false);
        JPanel content = new JPanel(new BorderLayout());
        JPanel form = new JPanel();
        FormLayout layout = new FormLayout();
        form.setLayout(layout);
        namespaceLabel = new JLabel();
        addRow(form, layout, "projectview.item.namespace.label", namespaceLabel);
        nameField = new JTextField(10);
        addRow(form, layout, "projectview.item.name.label", nameField);
        visibilityBox = addVisibilityRow(form, layout);
        alias1Field = addAliasRow(form, layout, 2);
        alias2Field = addAliasRow(form, layout, 3);
        addRows(form, layout);
        idField = new JTextField();
        addRow(form, layout, "projectview.item.id.label", idField);
        idField.addActionListener(e -> setId());
        idField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                setId();
            }
        });
        addRow(form, layout, "projectview.item.definition.label", null);
        content.add(form, BorderLayout.NORTH);
        definitionField = createTextArea(content);
        add(content, BorderLayout.CENTER);
        setUpdating(true);
    }

    /** Adds the rows a kind of element has after its name, visibility and aliases; none here. */
    protected void addRows(JPanel form, FormLayout layout) {
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);
        UModelElement element = model;
        String namespace = getNamespaceName(element);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        nameField.setText(named() == model ? getShownName() : named().getNameString());
        boolean visibility = hasVisibility();
        setRowVisible(visibilityBox, visibility);
        if (visibility) {
            visibilityBox.setSelectedItem(((UModelElementImp) element).getVisibility());
        }
        setRowVisible(alias1Field, !(element instanceof UDiagram));
        setRowVisible(alias2Field, !(element instanceof UDiagram));
        alias1Field.setText(getAlias(2));
        alias2Field.setText(getAlias(3));
        setRowVisible(idField, JP.co.obnevio.caddies.jomt.jview.StructureCellRenderer.showsId(element)
                && !ClassifierTypes.isRequirement((UClassifier) element));
        idField.setText(getId());
        setFieldText(definitionField, element.getDefinitionString());
        setUpdating(true);
    }

    /** Whether the element has a visibility to choose: a feature, or a classifier or package in a namespace. */
    protected boolean hasVisibility() {
        return model instanceof UFeature || (model instanceof UClassifier || model instanceof UPackage)
                && model.getNamespace() != null && !(model instanceof EREntity);
    }

    /** The name ("n0", or the physical name of an ER element), the visibility ("v1") and the definition ("d0"). */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        ModelParameters parameter = new ModelParameters(model, 1, UModelElement.class);
        parameters.add(parameter);
        if (nameField.getText() != null && named() != model) {
            ModelParameters name = new ModelParameters(named(), 1, UModelElement.class);
            name.put("n0", nameField.getText());
            parameters.add(name);
        } else if (nameField.getText() != null) {
            putName(parameters, parameter, nameField.getText());
        }
        if (visibilityBox.isVisible() && visibilityBox.getSelectedItem() != null) {
            parameter.put("v1", visibilityBox.getSelectedItem());
        }
        if (definitionField.getText() != null) {
            parameter.put("d0", definitionField.getText());
        }
        return parameters;
    }

    /**
     * The element whose name the tab shows: an external entity or a data store of a data flow
     * diagram has its name on its classifier (as ModifyNameCommand renames it).
     */
    private UModelElement named() {
        if (ClassifierTypes.isExternalEntityObjectFlowState(model) || ClassifierTypes.isDataStoreObjectFlowState(model)) {
            UClassifier type = ((UObjectFlowState) model).getType();
            if (type instanceof UClassifierInState && ((UClassifierInState) type).getType() != null) {
                return ((UClassifierInState) type).getType();
            }
        }
        return model;
    }

    private String getId() {
        JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue id = model.getTaggedValue("alias");
        return id == null ? "" : id.getValue().getBody();
    }

    /** A changed ID is set by Set Model Element ID when Enter is pressed or the field loses the focus. */
    private void setId() {
        if (!isUpdating() || model == null || idField.getText().equals(getId())) {
            return;
        }
        JP.co.obnevio.caddies.jomt.jcontrol.SetModelElementIDCommand command =
                new JP.co.obnevio.caddies.jomt.jcontrol.SetModelElementIDCommand();
        command.setArgumentString(idField.getText());
        PopupPositioner.getInstance().execute(command);
    }

    /** The element the tab shows. */
    public UModelElement getTargetModel() {
        return model;
    }

    /** A button below the fields that runs the named command on this tab. */
    protected void addSouthButton(String labelKey, String commandName) {
        javax.swing.JButton button = new javax.swing.JButton(getResourceString(labelKey));
        button.addActionListener(new CommandAction(commandName));
        add(button, java.awt.BorderLayout.SOUTH);
    }
}
