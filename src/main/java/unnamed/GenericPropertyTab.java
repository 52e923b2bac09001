package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base property tab of any model element: its namespace, name and definition.
 */
public class GenericPropertyTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    protected JLabel namespaceLabel;

    protected JTextField nameField;

    protected TextArea definitionField;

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
        addRow(form, layout, "projectview.item.definition.label", null);
        content.add(form, BorderLayout.NORTH);
        definitionField = createTextArea(content);
        add(content, BorderLayout.CENTER);
        setUpdating(true);
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);
        UModelElement element = model;
        String namespace = getNamespaceName(element);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        nameField.setText(element.getNameString());
        setFieldText(definitionField, element.getDefinitionString());
        setUpdating(true);
    }

    /** The name ("n0") and the definition ("d0"). */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        ModelParameters parameter = new ModelParameters(model, 1, UModelElement.class);
        if (nameField.getText() != null) {
            parameter.put("n0", nameField.getText());
        }
        if (definitionField.getText() != null) {
            parameter.put("d0", definitionField.getText());
        }
        parameters.add(parameter);
        return parameters;
    }

    /** The element the tab shows. */
    public UModelElement getTargetModel() {
        return model;
    }
}
