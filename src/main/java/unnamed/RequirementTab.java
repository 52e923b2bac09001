/*
 * Property tab for a requirement that adds an ID field and a three-row text area to the generic
 * rows. addRows builds both fields, updatePanel fills them from the model's two requirement tagged
 * values, and getModelParameters reads them back into the parameter list. A missing tag shows as
 * empty text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Base property tab of a requirement: besides its name and definition, its ID and text (its
 * tagged values "jude.require.id" and "jude.require.text").
 */
public class RequirementTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    private JTextField idField;

    private TextArea textField;

    /**
     * The fields are created only here, so updatePanel and getModelParameters fail with a
     * NullPointerException if they run before addRows.
     */
    @Override
    protected void addRows(JPanel form, FormLayout layout) {
        idField = new JTextField(10);
        addRow(form, layout, "projectview.item.id.label", idField);
        textField = new TextArea();
        textField.setRows(3);
        addRow(form, layout, "projectview.item.text.label", new JScrollPane(textField));
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        // The ID and text are written after the base fields, between setUpdating(false) and
        // setUpdating(true); new field writes belong inside this bracket too.
        setUpdating(false);
        idField.setText(getTag(ClassifierTypes.TAG_REQUIREMENT_ID));
        setFieldText(textField, getTag(ClassifierTypes.TAG_REQUIREMENT_TEXT));
        setUpdating(true);
    }

    private String getTag(String tag) {
        // Returns "" when the tag is absent or has no value, so the fields never receive null;
        // otherwise the value's body is returned.
        UTaggedValue taggedValue = model.getTaggedValue(tag);
        return taggedValue == null || taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
    }

    /** The base values and the ID and text. */
    @Override
    public List getModelParameters() {
        // The base values come first, then the ID and text taken as typed.
        List parameters = super.getModelParameters();
        putTaggedValue(parameters, ClassifierTypes.TAG_REQUIREMENT_ID, idField.getText());
        putTaggedValue(parameters, ClassifierTypes.TAG_REQUIREMENT_TEXT, textField.getText());
        return parameters;
    }
}
