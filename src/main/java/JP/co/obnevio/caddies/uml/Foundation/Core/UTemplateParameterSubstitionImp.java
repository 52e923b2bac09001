/*
 * Holds one substitution: the formal, a list of actuals, the binding and a type modifier; each
 * mutator calls modify() before changing state.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UTemplateParameterSubstition.
 */
public class UTemplateParameterSubstitionImp extends UElementImp implements UTemplateParameterSubstition {

    private static final long serialVersionUID = 1L;

    private UTemplateParameter formal;
    /**
     * Actuals are plain Objects, so any kind of value may be listed; addActual skips one already
     * equal to an entry.
     */
    private List actualList = newList();
    private UTemplateBinding templateBinding;
    private String typeModifier;

    @Override
    public UTemplateParameter getFormal() {
        return formal;
    }

    @Override
    public void setFormal(UTemplateParameter formal) {
        modify();
        this.formal = formal;
    }

    @Override
    public List getActual() {
        // The live list, not a copy: edits through it bypass modify() and the duplicate check.
        return actualList;
    }

    @Override
    public void addActual(Object actual) {
        modify();
        if (!actualList.contains(actual)) {
            actualList.add(actual);
        }
    }

    @Override
    public void removeAllActuals() {
        modify();
        // Empties the list in place, so a list reference obtained earlier from getActual is
        // emptied too.
        actualList.clear();
    }

    @Override
    public UTemplateBinding getTemplateBinding() {
        return templateBinding;
    }

    @Override
    public void setTemplateBinding(UTemplateBinding binding) {
        modify();
        this.templateBinding = binding;
    }

    @Override
    public String getTypeModifier() {
        return typeModifier;
    }

    @Override
    public void setTypeModifier(String modifier) {
        modify();
        this.typeModifier = modifier;
    }
}
