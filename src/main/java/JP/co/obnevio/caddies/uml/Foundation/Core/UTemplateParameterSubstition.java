/*
 * Pairs a formal template parameter with its list of actual values and its template binding, plus
 * a type modifier text.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UTemplateParameterSubstition.
 */
public interface UTemplateParameterSubstition extends UElement {

    UTemplateParameter getFormal();

    void setFormal(UTemplateParameter formal);

    List getActual();

    void addActual(Object actual);

    void removeAllActuals();

    UTemplateBinding getTemplateBinding();

    void setTemplateBinding(UTemplateBinding binding);

    String getTypeModifier();

    void setTypeModifier(String modifier);
}
