/*
 * Wraps one template parameter substitution and keeps each of its links matched on the other side
 * where that side keeps one: the formal parameter, the actual arguments and the owning binding.
 * getActualExpression reads the first actual and gives a classifier back as a type expression
 * whose array dimensions come from the substitution's type modifier. remove clears the actuals,
 * the formal and the binding before the generic removal runs.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;

import JP.co.obnevio.caddies.uml.util.TypeExpression;

/**
 * Editing helper of a template parameter substitution (the actual argument of one template
 * parameter in a binding).
 */
public class SimpleTemplateParameterSubstition extends SimpleUml {

    public SimpleTemplateParameterSubstition() {
    }

    public SimpleTemplateParameterSubstition(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTemplateParameterSubstition(EntityStore entityStore, UTemplateParameterSubstition element) {
        super(entityStore, element);
    }

    private UTemplateParameterSubstition sub() {
        return (UTemplateParameterSubstition) element;
    }

    /**
     * The actual argument: a type expression (with the array dimensions of the type modifier)
     * for a classifier, the value itself for anything else, null when there is none.
     */
    public Object getActualExpression() {
        // With no actual at all the result is null, never an empty expression.
        if (sub().getActual().isEmpty()) {
            return null;
        }
        // Only the first actual is read; any further actuals in the list are ignored here.
        Object actual = sub().getActual().get(0);
        if (actual instanceof UClassifier) {
            String modifier = sub().getTypeModifier();
            // A null type modifier counts as zero dimensions, so the classifier is returned
            // without array brackets.
            int dims = modifier == null ? 0 : TypeExpression.getArrayDimension(modifier);
            return new TypeExpression((UClassifier) actual, dims);
        }
        return actual;
    }

    public void setFormal(UTemplateParameter formal) {
        // Only a classifier template parameter keeps a list of the substitutions that use it, so
        // any other formal is changed without touching a back list.
        if (sub().getFormal() instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter) {
            ((JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter) sub().getFormal())
                    .removeFormalInv(sub());
        }
        sub().setFormal(formal);
        if (formal instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter) {
            ((JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter) formal).addFormalInv(sub());
        }
    }

    /** Makes the element the only actual argument (the element knows it is an actual). */
    public void setActual(UParameterableElement actual) {
        // The old actuals are copied into an array first, because their back references must be
        // dropped before removeAllActuals empties the live list.
        Object[] old = sub().getActual().toArray();
        for (int i = 0; i < old.length; i++) {
            if (old[i] instanceof UParameterableElement) {
                ((UParameterableElement) old[i]).removeActualInv(sub());
            }
        }
        sub().removeAllActuals();
        if (actual != null) {
            sub().addActual(actual);
            // The element records this substitution as one it is the actual of, so that later
            // removal can find and unlink it.
            actual.addActualInv(sub());
        }
    }

    public void setTemplateBinding(UTemplateBinding binding) {
        if (sub().getTemplateBinding() != null) {
            sub().getTemplateBinding().removeParameterSubstition(sub());
        }
        sub().setTemplateBinding(binding);
        if (binding != null) {
            binding.addParameterSubstition(sub());
        }
    }

    @Override
    public void remove() {
        // Links are cleared before the generic removal so that no actual, formal or binding still
        // refers to the removed substitution.
        setActual(null);
        setFormal(null);
        setTemplateBinding(null);
        super.remove();
    }

}
