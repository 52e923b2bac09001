/*
 * A formal parameter of a template signature: its signature, its owned element, a default element,
 * a parameter type, a type modifier and a name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UTemplateParameter.
 */
public interface UTemplateParameter extends UModelElement {

    UTemplateSignature getSignatrue();

    void setSignature(UTemplateSignature signature);

    UParameterableElement getOwnedParameteredElement();

    void setOwnedParameteredElement(UParameterableElement element);

    UParameterableElement getDefault();

    void setDefault(UParameterableElement element);

    UClassifier getParameterType();

    void setParameterType(UClassifier type);

    String getTypeModifier();

    void setTypeModifier(String modifier);

    String getNameString();
}
