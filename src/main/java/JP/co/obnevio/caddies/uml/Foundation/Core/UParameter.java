/*
 * Declares a parameter, with a getter and setter for each of its properties: its classifier type,
 * direction kind, default value expression, owning behavioural feature and type modifier string.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * UParameter.
 */
public interface UParameter extends UModelElement {

    UClassifier getType();

    void setType(UClassifier type);

    UParameterDirectionKind getKind();

    void setKind(UParameterDirectionKind kind);

    UExpression getDefaultValue();

    void setDefaultValue(UExpression value);

    UBehavioralFeature getBehavioralFeature();

    void setBehavioralFeature(UBehavioralFeature feature);

    String getTypeModifier();

    void setTypeModifier(String modifier);
}
