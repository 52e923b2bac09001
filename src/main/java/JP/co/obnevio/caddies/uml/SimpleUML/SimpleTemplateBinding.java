package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of a template binding (a bound class and the template it binds).
 */
public class SimpleTemplateBinding extends SimpleModelElement {

    public SimpleTemplateBinding() {
    }

    public SimpleTemplateBinding(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTemplateBinding(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UTemplateBinding binding() {
        return (UTemplateBinding) modelElement;
    }

    public void setBoundElement(UTemplateableElement bound) {
        if (binding().getBoundElement() != null) {
            binding().getBoundElement().removeTemplateBinding(binding());
        }
        binding().setBoundElement(bound);
        if (bound != null) {
            bound.addTemplateBinding(binding());
        }
    }

    public void setSignature(UTemplateSignature signature) {
        if (binding().getSignature() != null) {
            binding().getSignature().removeTemplateBinding(binding());
        }
        binding().setSignature(signature);
        if (signature != null) {
            signature.addTemplateBinding(binding());
        }
    }

    /** Removes all parameter substitutions of the binding (and takes them out of the store). */
    public void removeAllParameterSubstition() {
        Object[] subs = binding().getParameterSubstition().toArray();
        for (int i = 0; i < subs.length; i++) {
            new SimpleTemplateParameterSubstition(entityStore, (UTemplateParameterSubstition) subs[i]).remove();
        }
    }

    /** The actual arguments of the substitutions, in the order of the binding. */
    public List getActualList() {
        List result = new ArrayList();
        for (Iterator it = binding().getParameterSubstition().iterator(); it.hasNext();) {
            result.add(new SimpleTemplateParameterSubstition(entityStore,
                    (UTemplateParameterSubstition) it.next()).getActualExpression());
        }
        return result;
    }

    /**
     * Besides the keys of model elements: "a32" a map from template parameters (the formals of
     * the binding's template) to their new actual arguments: a type expression (a classifier with
     * array brackets), an element, another value (an expression text), or null to clear the
     * actual. Parameters not in the map keep their actuals; a parameter without a substitution
     * gets one.
     */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null || !(p.get("a32") instanceof Map)) {
            return;
        }
        Map actuals = (Map) p.get("a32");
        for (Iterator it = actuals.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() instanceof UTemplateParameter) {
                setActual(findOrCreateSubstitution((UTemplateParameter) entry.getKey()), entry.getValue());
            }
        }
    }

    /** The substitution of the formal parameter in this binding; a new one when it has none. */
    private UTemplateParameterSubstition findOrCreateSubstitution(UTemplateParameter formal) {
        for (Iterator it = binding().getParameterSubstition().iterator(); it.hasNext();) {
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) it.next();
            if (sub.getFormal() == formal) {
                return sub;
            }
        }
        UTemplateParameterSubstitionImp sub = new UTemplateParameterSubstitionImp();
        addEntity(sub);
        SimpleTemplateParameterSubstition s = new SimpleTemplateParameterSubstition(entityStore, sub);
        s.setTemplateBinding(binding());
        s.setFormal(formal);
        return sub;
    }

    private void setActual(UTemplateParameterSubstition sub, Object actual) {
        SimpleTemplateParameterSubstition s = new SimpleTemplateParameterSubstition(entityStore, sub);
        if (actual instanceof TypeExpression) {
            TypeExpression type = (TypeExpression) actual;
            s.setActual(type.getClassifier());
            sub.setTypeModifier(TypeExpression.getDimention(type.getMultiplicity()));
        } else if (actual instanceof UParameterableElement || actual == null) {
            s.setActual((UParameterableElement) actual);
            sub.setTypeModifier("");
        } else {
            s.setActual(null);
            sub.addActual(actual);
            sub.setTypeModifier("");
        }
    }

    /**
     * Creates a binding of the bound classifier to the template classifier, with one empty
     * substitution per template parameter; it belongs to the namespace of the bound classifier.
     */
    public UTemplateBinding createTemplateBinding(UClassifier bound, UClassifier template) {
        UTemplateBindingImp b = new UTemplateBindingImp();
        createElement(b, bound.getNamespace());
        setBoundElement(bound);
        UTemplateSignature sig = template.getOwnedTemplateSignature();
        setSignature(sig);
        if (sig != null) {
            for (Iterator it = sig.getOwnedParameters().iterator(); it.hasNext();) {
                UTemplateParameterSubstitionImp sub = new UTemplateParameterSubstitionImp();
                addEntity(sub);
                SimpleTemplateParameterSubstition s = new SimpleTemplateParameterSubstition(entityStore, sub);
                s.setTemplateBinding(b);
                s.setFormal((UTemplateParameter) it.next());
            }
        }
        return b;
    }
}
