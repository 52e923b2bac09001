/*
 * Stores a template parameter and lets its owned element carry its name: the four name accessors
 * read and write that element's name whenever it is a UModelElement and fall back to the inherited
 * name otherwise. Besides the interface's fields it keeps array dimensions for the parameter type
 * and for the default, and a default written as an expression. Each of its own setters calls
 * modify() before assigning.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
/**
 * Implementation of UTemplateParameter.
 */
public class UTemplateParameterImp extends UModelElementImp implements UTemplateParameter {

    private static final long serialVersionUID = 1L;

    private UParameterableElement ownedParameteredElement;
    private UParameterableElement default_;
    private UClassifier parameterType;
    /**
     * Null until setTypeModifier is called; callers get null, not an empty string, before then.
     */
    private String typeModifier;

    @Override
    public UTemplateSignature getSignatrue() {
        return signature;
    }

    @Override
    public void setSignature(UTemplateSignature signature) {
        modify();
        this.signature = signature;
    }

    @Override
    public UParameterableElement getOwnedParameteredElement() {
        return ownedParameteredElement;
    }

    @Override
    public void setOwnedParameteredElement(UParameterableElement element) {
        modify();
        this.ownedParameteredElement = element;
    }

    @Override
    public UParameterableElement getDefault() {
        return default_;
    }

    @Override
    public void setDefault(UParameterableElement element) {
        modify();
        this.default_ = element;
    }

    @Override
    public UClassifier getParameterType() {
        return parameterType;
    }

    @Override
    public void setParameterType(UClassifier type) {
        modify();
        this.parameterType = type;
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

    /** The name of a template parameter is the name of the element it owns (the formal "T"). */
    @Override
    public String getNameString() {
        // A null owned element, or one that is not a UModelElement, falls through to the name
        // stored on this parameter itself.
        if (ownedParameteredElement instanceof UModelElement) {
            return ((UModelElement) ownedParameteredElement).getNameString();
        }
        return super.getNameString();
    }

    @Override
    public void setNameString(String name) {
        // The name goes to the owned element, so a later rename of that element shows here too,
        // and the name kept by super is left as it was.
        if (ownedParameteredElement instanceof UModelElement) {
            ((UModelElement) ownedParameteredElement).setNameString(name);
        } else {
            super.setNameString(name);
        }
    }

    @Override
    public UName getName() {
        if (ownedParameteredElement instanceof UModelElement) {
            return ((UModelElement) ownedParameteredElement).getName();
        }
        return super.getName();
    }

    @Override
    public void setName(UName name) {
        // As in setNameString, a name stored through super before an owned element is set stays
        // hidden once one is set, because the getters then read the element.
        if (ownedParameteredElement instanceof UModelElement) {
            ((UModelElement) ownedParameteredElement).setName(name);
        } else {
            super.setName(name);
        }
    }

    /**
     * Read back by getSignatrue and written only by setSignature.
     */
    private UTemplateSignature signature;

    /** The array dimensions of the parameter type. */
    private UMultiplicity typeMultiplicity;

    /** The array dimensions of the default type. */
    private UMultiplicity defaultMultiplicity;

    /** A default given as an expression (for a primitive parameter type) instead of an element. */
    private UExpression defaultExpression;

    /**
     * Null until set; these accessors are not in UTemplateParameter, so callers need this class to
     * reach them.
     */
    public UMultiplicity getTypeMultiplicity() {
        return typeMultiplicity;
    }

    public void setTypeMultiplicity(UMultiplicity multiplicity) {
        modify();
        this.typeMultiplicity = multiplicity;
    }

    public UMultiplicity getDefaultMultiplicity() {
        return defaultMultiplicity;
    }

    public void setDefaultMultiplicity(UMultiplicity multiplicity) {
        modify();
        this.defaultMultiplicity = multiplicity;
    }

    public UExpression getDefaultExpression() {
        return defaultExpression;
    }

    public void setDefaultExpression(UExpression expression) {
        modify();
        this.defaultExpression = expression;
    }
}
