/*
 * Wraps one structural feature for editing: setElement stores it in feature, and every getter and
 * setter below reads or writes that field. setType keeps the back-references on the old and new
 * type in step. The multiplicity setters never store the caller's object; they store a parsed
 * value, a clone or a new empty multiplicity.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * Editing helper of a structural feature (attribute, association end, port): type,
 * multiplicity, visibility, changeability and scope.
 */
public class SimpleStructuralFeature extends SimpleModelElement {

    /**
     * Typed view of the element; only setElement assigns it, so setElement must have run before
     * any accessor here is used.
     */
    protected UStructuralFeature feature;

    public SimpleStructuralFeature() {
    }

    public SimpleStructuralFeature(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStructuralFeature(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    @Override
    public void setElement(UElement element) {
        super.setElement(element);
        // The cast accepts only structural features; any other element raises ClassCastException.
        this.feature = (UStructuralFeature) element;
    }

    public UClassifier getType() {
        return feature.getType();
    }

    /** Sets the type; the old and the new type know their typed elements. */
    public void setType(UClassifier type) {
        // The old type is detached first: an association end leaves the type's association ends,
        // and any other feature leaves its typed-element list. Setting the same type again removes
        // and re-adds it, and null clears the type without adding anything.
        UClassifier old = feature.getType();
        if (old != null) {
            if (feature instanceof UAssociationEnd) {
                old.removeAssociationEnd((UAssociationEnd) feature);
            } else {
                old.removeTypeInv(feature);
            }
        }
        feature.setType(type);
        if (type != null) {
            if (feature instanceof UAssociationEnd) {
                type.addAssociationEnd((UAssociationEnd) feature);
            } else {
                type.addTypeInv(feature);
            }
        }
    }

    public UMultiplicity getMultiplicity() {
        return feature.getMultiplicity();
    }

    /** Sets the multiplicity from its text ("0..1", "1..*", "" for none). */
    public void setMultiplicity(String multiplicity) {
        feature.setMultiplicity(UMultiplicity.parse(multiplicity));
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        // A null argument becomes a new empty multiplicity; otherwise a clone is stored, not the
        // caller's object.
        feature.setMultiplicity(multiplicity == null ? new UMultiplicity() : (UMultiplicity) multiplicity.clone());
    }

    /** The multiplicity as text ("" when none is given). */
    public String getMultiplicityRangeString() {
        UMultiplicity m = feature.getMultiplicity();
        if (m == null) {
            return "";
        }
        // The range list is copied into an array of its own size for toRangeString; a multiplicity
        // with no ranges gives an empty array.
        return UMultiplicityRange.toRangeString((UMultiplicityRange[]) m.getMultiplicityRanges()
                .toArray(new UMultiplicityRange[m.getMultiplicityRanges().size()]));
    }

    /** Adds an array dimension (a multiplicity range of the given bounds; -100 for unknown). */
    public void addArray(int bound) {
        // Works on a clone or a fresh multiplicity and stores it back, so each call appends one
        // range: addArray(3) then addArray(5) on a feature with no multiplicity leaves 3..3 and
        // 5..5.
        UMultiplicity m = feature.getMultiplicity() == null ? new UMultiplicity()
                : (UMultiplicity) feature.getMultiplicity().clone();
        m.addMultiplicityRange(new UMultiplicityRange(bound, bound));
        feature.setMultiplicity(m);
    }

    public UVisibilityKind getVisibility() {
        return feature.getVisibility();
    }

    /**
     * The call goes through UModelElementImp, so the feature must be that class or a
     * ClassCastException follows.
     */
    public void setVisibility(UVisibilityKind visibility) {
        ((UModelElementImp) feature).setVisibility(visibility);
    }

    public UChangeableKind getChangeable() {
        return feature.getChangeable();
    }

    public void setChangeable(UChangeableKind changeable) {
        feature.setChangeable(changeable);
    }

    public UScopeKind getTargetScope() {
        return feature.getTargetScope();
    }

    public void setTargetScope(UScopeKind scope) {
        feature.setTargetScope(scope);
    }

    public void setOwnerScope(UScopeKind scope) {
        feature.setOwnerScope(scope);
    }
}
