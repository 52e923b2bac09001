package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Iterator;

/**
 * Editing helper of a template parameter: its type and its default (an element with array
 * dimensions, or an expression).
 */
public class SimpleTemplateParameter extends SimpleUml {

    public SimpleTemplateParameter() {
    }

    public SimpleTemplateParameter(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTemplateParameter(EntityStore entityStore, UTemplateParameter element) {
        super(entityStore, element);
    }

    protected UTemplateParameterImp param() {
        return (UTemplateParameterImp) element;
    }

    /** The type of the parameter with its array dimensions. */
    public static TypeExpression getTypeExpression(UTemplateParameter parameter) {
        UMultiplicity m = parameter instanceof UTemplateParameterImp
                ? ((UTemplateParameterImp) parameter).getTypeMultiplicity() : null;
        return new TypeExpression(parameter.getParameterType(), m);
    }

    /** The type of the parameter. */
    public static UClassifier getType(UTemplateParameter parameter) {
        return parameter.getParameterType();
    }

    public void setType(UClassifier type) {
        param().setParameterType(type);
    }

    /** Sets the type and its array dimensions. */
    public void setTypeExpression(TypeExpression type) {
        param().setParameterType(type == null ? null : type.getClassifier());
        param().setTypeMultiplicity(type == null ? null : (UMultiplicity) type.getMultiplicity().clone());
    }

    /**
     * The default: a type expression for an element default, the expression for an expression
     * default, or null.
     */
    public Object getDefaultExpression() {
        if (param().getDefault() instanceof UClassifier) {
            return new TypeExpression((UClassifier) param().getDefault(), param().getDefaultMultiplicity());
        }
        if (param().getDefault() != null) {
            return param().getDefault();
        }
        return param().getDefaultExpression();
    }

    /** Sets the default element (the element knows it is a default). */
    public void setDefaultSimple(UParameterableElement element) {
        if (param().getDefault() != null) {
            param().getDefault().removeDefaultInv(param());
        }
        param().setDefault(element);
        if (element != null) {
            element.addDefaultInv(param());
        }
    }

    public void setDefault(UParameterableElement element) {
        setDefaultSimple(element);
        param().setDefaultExpression(null);
        param().setDefaultMultiplicity(null);
    }

    /** Sets an expression as the default (a value for a parameter of primitive type). */
    public void setDefault(UExpression expression) {
        setDefaultSimple(null);
        param().setDefaultExpression(expression);
        param().setDefaultMultiplicity(null);
    }

    /** Sets the default type and its array dimensions. */
    public void setDefaultExpression(TypeExpression type) {
        setDefaultSimple(type == null ? null : type.getClassifier());
        param().setDefaultExpression(null);
        param().setDefaultMultiplicity(type == null ? null : (UMultiplicity) type.getMultiplicity().clone());
    }

    /**
     * After the parameter changed: the actual arguments bound to it that are elements no longer
     * in the model are dropped from their substitutions.
     */
    public void checkActual() {
        if (!(param() instanceof UClassifierTemplateParameter)) {
            return;
        }
        for (Iterator it = ((UClassifierTemplateParameter) param()).getFormalInv().iterator(); it.hasNext();) {
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) it.next();
            Object[] actuals = sub.getActual().toArray();
            boolean drop = false;
            for (int i = 0; i < actuals.length; i++) {
                if (actuals[i] instanceof UElement && entityStore != null && !entityStore.containsEntity(actuals[i])) {
                    drop = true;
                }
            }
            if (drop) {
                sub.removeAllActuals();
                for (int i = 0; i < actuals.length; i++) {
                    if (!(actuals[i] instanceof UElement) || entityStore.containsEntity(actuals[i])) {
                        sub.addActual(actuals[i]);
                    }
                }
            }
        }
    }

    @Override
    public void remove() {
        if (element instanceof UTemplateParameter) {
            UTemplateParameter p = (UTemplateParameter) element;
            if (p.getSignatrue() != null) {
                p.getSignatrue().removeOwnedParameter(p);
            }
            if (p.getDefault() != null) {
                p.getDefault().removeDefaultInv(p);
            }
            if (p.getOwnedParameteredElement() instanceof UModelElement) {
                new SimpleModelElement(entityStore, (UModelElement) p.getOwnedParameteredElement()).remove();
            }
        }
        super.remove();
    }
}
