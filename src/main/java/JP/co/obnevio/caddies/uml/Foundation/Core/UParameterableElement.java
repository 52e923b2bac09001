/*
 * Declares an element usable in templates. It records the template parameter that owns it, plus
 * lists of template parameters using it as a default and substitutions using it as an actual, each
 * with add and remove.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UParameterableElement.
 */
public interface UParameterableElement extends UModelElement {

    UTemplateParameter getOwningParameter();

    void setOwningParameter(UTemplateParameter parameter);

    List getDefaultInv();

    void addDefaultInv(UTemplateParameter parameter);

    void removeDefaultInv(UTemplateParameter parameter);

    List getActualInv();

    void addActualInv(UTemplateParameterSubstition substitution);

    void removeActualInv(UTemplateParameterSubstition substitution);
}
