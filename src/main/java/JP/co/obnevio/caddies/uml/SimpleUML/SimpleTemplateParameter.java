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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
     * The parameter's text under "p15": its name, and " : " and its type when it has one (the
     * text its label shows and the user edits).
     */
    @Override
    public Map getParameters() {
        Map m = new HashMap();
        UClassifier type = param().getParameterType();
        m.put("p15", param().getNameString() + (type == null ? "" : " : " + type.getNameString()));
        return m;
    }

    /**
     * Applies the parameter text under "p15": "name", "name : Type" or "name : Type = default".
     * The name is set; the type is the classifier of that name (or full name with "::") in the
     * store, none when the text has no type, unchanged when no such classifier exists; a default
     * is the classifier of that name, else an expression.
     */
    @Override
    public void setParameters(Map parameters) {
        if (parameters == null || !(parameters.get("p15") instanceof String)) {
            return;
        }
        String text = (String) parameters.get("p15");
        String defaultText = null;
        int eq = text.indexOf('=');
        if (eq >= 0) {
            defaultText = text.substring(eq + 1).trim();
            text = text.substring(0, eq);
        }
        String typeText = null;
        int colon = text.indexOf(':');
        while (colon >= 0 && colon + 1 < text.length() && text.charAt(colon + 1) == ':') {
            colon = text.indexOf(':', colon + 2);
        }
        if (colon >= 0) {
            typeText = text.substring(colon + 1).trim();
            text = text.substring(0, colon);
        }
        String name = text.trim();
        if (!name.equals(param().getNameString())) {
            param().setNameString(name);
        }
        if (typeText == null || typeText.length() == 0) {
            if (param().getParameterType() != null) {
                setType(null);
            }
        } else {
            UClassifier type = findClassifier(typeText);
            if (type != null && type != param().getParameterType()) {
                setType(type);
            }
        }
        if (defaultText != null && defaultText.length() > 0) {
            UClassifier d = findClassifier(defaultText);
            if (d != null) {
                setDefault((UParameterableElement) d);
            } else {
                setDefault(new UExpression(defaultText));
            }
        }
    }

    /** The classifier in the store whose full name ("::") or name is the text; null if none. */
    private UClassifier findClassifier(String name) {
        if (entityStore == null) {
            return null;
        }
        UClassifier byName = null;
        for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && !(o == param().getOwnedParameteredElement())) {
                UClassifier c = (UClassifier) o;
                if (name.equals(c.getFullName("::"))) {
                    return c;
                }
                if (byName == null && name.equals(c.getNameString())) {
                    byName = c;
                }
            }
        }
        return byName;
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
