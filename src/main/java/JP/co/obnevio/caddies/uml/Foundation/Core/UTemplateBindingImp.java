/*
 * Keeps a binding's signature, bound element and substitution list; each mutator calls modify()
 * first, then changes the field or list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UTemplateBinding.
 */
public class UTemplateBindingImp extends URelationshipImp implements UTemplateBinding {

    private static final long serialVersionUID = 1L;

    private UTemplateSignature signature;
    private UTemplateableElement boundElement;
    /**
     * Created with the object and never reassigned, so the list handed out by
     * getParameterSubstition stays the one that add and remove change.
     */
    private List parameterSubstitionList = newList();

    @Override
    public UTemplateSignature getSignature() {
        return signature;
    }

    @Override
    public void setSignature(UTemplateSignature signature) {
        modify();
        this.signature = signature;
    }

    @Override
    public UTemplateableElement getBoundElement() {
        return boundElement;
    }

    @Override
    public void setBoundElement(UTemplateableElement element) {
        modify();
        this.boundElement = element;
    }

    @Override
    public List getParameterSubstition() {
        // Returns the list itself, not a copy; changes made through it skip modify() and the
        // duplicate check.
        return parameterSubstitionList;
    }

    @Override
    public void addParameterSubstition(UTemplateParameterSubstition substitution) {
        modify();
        // Adding a substitution already present, by equals, leaves the list unchanged, though
        // modify() has still been called.
        if (!parameterSubstitionList.contains(substitution)) {
            parameterSubstitionList.add(substitution);
        }
    }

    @Override
    public void removeParameterSubstition(UTemplateParameterSubstition substitution) {
        modify();
        parameterSubstitionList.remove(substitution);
    }
}
