/*
 * Ties a bound element to a template signature and holds the substitutions that give actual values
 * for formal parameters.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UTemplateBinding.
 */
public interface UTemplateBinding extends URelationship {

    UTemplateSignature getSignature();

    void setSignature(UTemplateSignature signature);

    UTemplateableElement getBoundElement();

    void setBoundElement(UTemplateableElement element);

    List getParameterSubstition();

    void addParameterSubstition(UTemplateParameterSubstition substitution);

    void removeParameterSubstition(UTemplateParameterSubstition substitution);
}
