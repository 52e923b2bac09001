/*
 * Declares a template parameter with a list of template parameter substitutions that can be added
 * and removed.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UClassifierTemplateParameter.
 */
public interface UClassifierTemplateParameter extends UTemplateParameter {

    List getFormalInv();

    void addFormalInv(UTemplateParameterSubstition substitution);

    void removeFormalInv(UTemplateParameterSubstition substitution);
}
