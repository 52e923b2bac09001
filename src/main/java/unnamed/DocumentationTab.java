/*
 * Shows the element's definition text in one text area and hands the edited text back as a single
 * UModelElement parameter set under the key d0.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab editing the definition (documentation text) of the element.
 */
public class DocumentationTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    private TextArea documentationField;

    @Override
    protected void initPanel() {
        documentationField = createTextArea(this);
    }

    @Override
    public void updatePanel() {
        // init runs first; the field is then filled with updating turned off, and updating is
        // turned back on afterwards.
        init();
        setUpdating(false);
        setFieldText(documentationField, model.getDefinitionString());
        setUpdating(true);
    }

    /** The definition ("d0"). */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        ModelParameters parameter = new ModelParameters(model, 1, UModelElement.class);
        // A null text leaves d0 out, but the parameter set is still added, so the list always has
        // exactly one entry.
        if (documentationField.getText() != null) {
            parameter.put("d0", documentationField.getText());
        }
        parameters.add(parameter);
        return parameters;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.documentation.label");
    }
}
