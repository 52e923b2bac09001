/*
 * Holds the five parameter properties in plain fields. Each setter calls modify() first, then
 * stores the value as given, null included. Nothing here adds the parameter to its behavioural
 * feature, so setBehavioralFeature changes only this side of the link.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * Implementation of UParameter.
 */
public class UParameterImp extends UModelElementImp implements UParameter {

    private static final long serialVersionUID = 1L;

    /**
     * Type, kind, default value and owning feature all start as null.
     */
    private UClassifier type;
    private UParameterDirectionKind kind;
    private UExpression defaultValue;
    private UBehavioralFeature behavioralFeature;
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
    public UParameterDirectionKind getKind() {
        return kind;
    }

    @Override
    public void setKind(UParameterDirectionKind kind) {
        modify();
        this.kind = kind;
    }

    @Override
    public UExpression getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(UExpression value) {
        modify();
        this.defaultValue = value;
    }

    @Override
    public UBehavioralFeature getBehavioralFeature() {
        return behavioralFeature;
    }

    @Override
    public void setBehavioralFeature(UBehavioralFeature feature) {
        modify();
        // Sets only this field; the feature itself is not updated here.
        this.behavioralFeature = feature;
    }

    @Override
    public String getTypeModifier() {
        return typeModifier;
    }

    @Override
    public void setTypeModifier(String modifier) {
        modify();
        // A null here replaces the empty default, and the getter then returns null.
        this.typeModifier = modifier;
    }
}
