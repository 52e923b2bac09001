/*
 * A template's parameter list: it points to its template, owns an ordered list of parameters and
 * lists the bindings that refer to it.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UTemplateSignature.
 */
public interface UTemplateSignature extends UElement {

    UTemplateableElement getTemplate();

    void setTemplate(UTemplateableElement template);

    List getOwnedParameters();

    void addOwnedParameter(UTemplateParameter parameter);

    void removeOwnedParameter(UTemplateParameter parameter);

    List getTemplateBindings();

    void addTemplateBinding(UTemplateBinding binding);

    void removeTemplateBinding(UTemplateBinding binding);
}
