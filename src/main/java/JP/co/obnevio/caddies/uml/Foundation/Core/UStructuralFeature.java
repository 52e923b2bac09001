/*
 * Gives a feature a type, a multiplicity, a changeable kind, a target scope and a type modifier
 * text, each with a getter and setter pair.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

/**
 * UStructuralFeature.
 */
public interface UStructuralFeature extends UFeature {

    UClassifier getType();

    void setType(UClassifier type);

    UMultiplicity getMultiplicity();

    /**
     * In UStructuralFeatureImp a null argument stores an empty multiplicity, so getMultiplicity
     * never returns null there.
     */
    void setMultiplicity(UMultiplicity multiplicity);

    UChangeableKind getChangeable();

    void setChangeable(UChangeableKind changeable);

    UScopeKind getTargetScope();

    void setTargetScope(UScopeKind scope);

    String getTypeModifier();

    void setTypeModifier(String modifier);
}
