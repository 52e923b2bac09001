package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementListTab;

/**
 * The tab of the template parameters of a classifier in the property view, with buttons to add,
 * edit ("name : Type", sent as "p15") and delete them; the template parameter commands read its
 * selection.
 */
public class TemplateParameterListView extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.add.label", "CreateTemplateParameterFromPropView");
        addEditButton("p15", UTemplateParameter.class);
        addCommandButton("projectview.button.delete.label", "DeleteTemplateParameterFromPropView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        UTemplateSignature signature = element instanceof UClassifier
                ? ((UClassifier) element).getOwnedTemplateSignature() : null;
        return signature == null ? new ArrayList() : new ArrayList(signature.getOwnedParameters());
    }

    /** A parameter shows its name and type, as it is edited. */
    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof UTemplateParameter) {
            return (String) new SimpleTemplateParameter(null, (UTemplateParameter) element).getParameters().get("p15");
        }
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.template_parameter.label");
    }

    public Iterator getSelectedParameters() {
        return getSelectedElements().iterator();
    }

    public Iterator getSelectedTemplateParameters() {
        return getSelectedElements().iterator();
    }

    /** Lists the parameters again and selects the given one (after it was edited). */
    public void refresh(Object parameter) {
        updatePanel();
        list.setSelectedValue(parameter, true);
    }
}
