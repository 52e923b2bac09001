package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

/**
 * Implementation of UStructuralFeature.
 */
public class UStructuralFeatureImp extends UFeatureImp implements UStructuralFeature {

    private static final long serialVersionUID = 1L;

    private UClassifier type;
    /** Never null: a feature without a multiplicity has one with no range (as callers read it). */
    private UMultiplicity multiplicity = new UMultiplicity();
    /** Changeable unless set otherwise (the code generators read it of every feature). */
    private UChangeableKind changeable = UChangeableKind.CHANGEABLE;
    /** Of the instances unless set otherwise (JudeDoc reads it of every association end). */
    private UScopeKind targetScope = UScopeKind.INSTANCE;
    /** Empty unless set (the C++ generator writes it after the type name). */
    private String typeModifier = "";

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        modify();
        this.type = type;
    }

    @Override
    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(UMultiplicity multiplicity) {
        modify();
        this.multiplicity = multiplicity == null ? new UMultiplicity() : multiplicity;
    }

    @Override
    public UChangeableKind getChangeable() {
        return changeable;
    }

    @Override
    public void setChangeable(UChangeableKind changeable) {
        modify();
        this.changeable = changeable;
    }

    @Override
    public UScopeKind getTargetScope() {
        return targetScope;
    }

    @Override
    public void setTargetScope(UScopeKind scope) {
        modify();
        this.targetScope = scope;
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
}
