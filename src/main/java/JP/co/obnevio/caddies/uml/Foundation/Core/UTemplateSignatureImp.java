/*
 * Keeps a signature's template and two lists, owned parameters and template bindings; every add
 * and remove calls modify() first, and adds skip an entry already present by equals.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UTemplateSignature.
 */
public class UTemplateSignatureImp extends UElementImp implements UTemplateSignature {

    private static final long serialVersionUID = 1L;

    private UTemplateableElement template;
    /**
     * Both lists are created with the object and never reassigned, so the getters always hand out
     * the same list objects.
     */
    private List ownedParametersList = newList();
    private List templateBindingsList = newList();

    @Override
    public UTemplateableElement getTemplate() {
        return template;
    }

    @Override
    public void setTemplate(UTemplateableElement template) {
        modify();
        this.template = template;
    }

    @Override
    public List getOwnedParameters() {
        // Returned directly; adding through it keeps neither the duplicate check nor the modify()
        // call.
        return ownedParametersList;
    }

    @Override
    public void addOwnedParameter(UTemplateParameter parameter) {
        modify();
        if (!ownedParametersList.contains(parameter)) {
            ownedParametersList.add(parameter);
        }
    }

    @Override
    public void removeOwnedParameter(UTemplateParameter parameter) {
        modify();
        // Removing a parameter that is not in the list changes nothing but still calls modify().
        ownedParametersList.remove(parameter);
    }

    @Override
    public List getTemplateBindings() {
        return templateBindingsList;
    }

    @Override
    public void addTemplateBinding(UTemplateBinding binding) {
        modify();
        if (!templateBindingsList.contains(binding)) {
            templateBindingsList.add(binding);
        }
    }

    @Override
    public void removeTemplateBinding(UTemplateBinding binding) {
        modify();
        templateBindingsList.remove(binding);
    }
}
