/*
 * Stores a classifier's features, association ends, Inv and context lists and active flag, and
 * derives views from them. The structural, behavioral, port and attribute views build fresh lists
 * by filtering featuresList by type. getParts combines the far ends of composite association ends
 * with the composite attributes; getOwnedAttributes merges those parts in, and
 * getStructuralFeatures drops the ports. Mutators call modify() first and keep each list free of
 * duplicates. Moves reorder the single featuresList, so structural and behavioral features share
 * one order.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of UClassifier.
 */
public class UClassifierImp extends UNamespaceImp implements UClassifier {

    private static final long serialVersionUID = 1L;

    private List featuresList = newList();
    private List associationEndsList = newList();
    private List typeInvList = newList();
    private List classifierInvList = newList();
    private List baseInvList = newList();
    private List representedClassifierInvList = newList();
    private List contextList = newList();
    private boolean active;

    @Override
    public List getFeatures() {
        return featuresList;
    }

    @Override
    public List getStructuralFeatures() {
        // Ports are structural features too, so they pass the filter and are then removed. The
        // result is a new list, so a caller may change it without touching featuresList.
        List result = filter(featuresList, UStructuralFeature.class);
        result.removeAll(getOwnedPorts());
        return result;
    }

    @Override
    public List getBehavioralFeatures() {
        return filter(featuresList, UBehavioralFeature.class);
    }

    @Override
    public List getOwnedAttributes() {
        List result = filter(featuresList, UAttribute.class);
        // the part ends of its composite associations too, as the parts dialogs and popups read them
        for (Iterator it = getParts().iterator(); it.hasNext();) {
            Object part = it.next();
            // A composite attribute is already in result from the filter, so the contains check
            // keeps it from appearing twice. Parts not yet present are appended after the
            // attributes, in getParts order.
            if (!result.contains(part)) {
                result.add(part);
            }
        }
        return result;
    }

    @Override
    public List getOwnedPorts() {
        return filter(featuresList, UPort.class);
    }

    @Override
    public List getParts() {
        List result = new ArrayList();
        // First pass: for each end of this classifier marked COMPOSITE, the end on the other side
        // of the association counts as a part. An end without an opposite is skipped, and an
        // opposite reached twice is added once.
        for (Iterator it = associationEndsList.iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            // Calling equals on the constant means an end whose aggregation is null is simply
            // treated as not composite.
            if (UAggregationKind.COMPOSITE.equals(end.getAggregation())) {
                UAssociationEnd opposite = end.getOppositeAssociationEnd();
                if (opposite != null && !result.contains(opposite)) {
                    result.add(opposite);
                }
            }
        }
        // Second pass: appends the attributes flagged composite, in feature order, after the
        // association parts.
        for (Iterator it = featuresList.iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UAttribute && ((UAttribute) f).isComposite()) {
                result.add(f);
            }
        }
        return result;
    }

    @Override
    public void addFeature(UFeature feature) {
        modify();
        if (!featuresList.contains(feature)) {
            featuresList.add(feature);
        }
    }

    /**
     * removeFeature, removeStructuralFeature and removeBehavioralFeature all remove from the same
     * featuresList; the typed parameter only narrows what callers may pass.
     */
    @Override
    public void removeFeature(UFeature feature) {
        modify();
        featuresList.remove(feature);
    }

    @Override
    public void removeStructuralFeature(UStructuralFeature feature) {
        modify();
        featuresList.remove(feature);
    }

    @Override
    public void removeBehavioralFeature(UBehavioralFeature feature) {
        modify();
        featuresList.remove(feature);
    }

    @Override
    public void moveStructuralFeature(UStructuralFeature feature, UStructuralFeature before) {
        moveFeature(feature, before);
    }

    @Override
    public void moveBehavioralFeature(UBehavioralFeature feature, UBehavioralFeature before) {
        moveFeature(feature, before);
    }

    /** Moves the feature in front of the other feature (to the end when that one is null). */
    private void moveFeature(UFeature feature, UFeature before) {
        modify();
        // A feature that is not in the list is not added, but modify() has already been called by
        // this point.
        if (!featuresList.remove(feature)) {
            return;
        }
        // indexOf is taken after the removal, so the feature lands directly before the target. In
        // [a, b, c], moving c before a gives [c, a, b], and moving a before c gives [b, a, c]. A
        // target that is absent, or is the feature itself, leads to an append.
        int index = before == null ? -1 : featuresList.indexOf(before);
        if (index < 0) {
            featuresList.add(feature);
        } else {
            featuresList.add(index, feature);
        }
    }

    /** The elements of the list that are instances of the given type, in list order. */
    protected static List filter(List list, Class type) {
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            // isInstance is false for null, so null entries are dropped from every filtered view.
            if (type.isInstance(o)) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    protected boolean isNameRequired() {
        return true;
    }

    /**
     * The external entities and data stores of data flow diagrams are named apart from the other
     * classifiers (the name checks' PlainClassifierFilter leaves them out).
     */
    @Override
    protected String getNameGroup() {
        // External entity is tested first, so a classifier that matches both checks gets "external
        // entity". Anything else falls into the shared "classifier" group.
        if (ClassifierTypes.isExternalEntity(this)) {
            return "external entity";
        }
        return ClassifierTypes.isDataStore(this) ? "datastore" : "classifier";
    }

    @Override
    public List getAssociationEnds() {
        return associationEndsList;
    }

    @Override
    public void addAssociationEnd(UAssociationEnd end) {
        modify();
        if (!associationEndsList.contains(end)) {
            associationEndsList.add(end);
        }
    }

    @Override
    public void removeAssociationEnd(UAssociationEnd end) {
        modify();
        associationEndsList.remove(end);
    }

    @Override
    public List getOppositeAssociationEnds() {
        // Returns one entry per attached end that has an opposite, in attachment order. Unlike
        // getParts, duplicates are kept and aggregation is ignored.
        List result = new ArrayList();
        for (Iterator it = associationEndsList.iterator(); it.hasNext();) {
            UAssociationEnd opposite = ((UAssociationEnd) it.next()).getOppositeAssociationEnd();
            if (opposite != null) {
                result.add(opposite);
            }
        }
        return result;
    }

    @Override
    public List getTypeInv() {
        return typeInvList;
    }

    /**
     * This adder and the other Inv and context adders below follow the same rule: call modify()
     * first, then append only if absent, so adding twice leaves one entry.
     */
    @Override
    public void addTypeInv(UModelElement typed) {
        modify();
        if (!typeInvList.contains(typed)) {
            typeInvList.add(typed);
        }
    }

    @Override
    public void removeTypeInv(UModelElement typed) {
        modify();
        typeInvList.remove(typed);
    }

    /**
     * Clears all typed elements in one step; the other Inv lists have no bulk clear.
     */
    @Override
    public void removeAllTypeInv() {
        modify();
        typeInvList.clear();
    }

    @Override
    public List getClassifierInv() {
        return classifierInvList;
    }

    @Override
    public void addClassifierInv(UInstance instance) {
        modify();
        if (!classifierInvList.contains(instance)) {
            classifierInvList.add(instance);
        }
    }

    @Override
    public void removeClassifierInv(UInstance instance) {
        modify();
        classifierInvList.remove(instance);
    }

    @Override
    public List getBaseInv() {
        return baseInvList;
    }

    @Override
    public void addBaseInv(UClassifierRole role) {
        modify();
        if (!baseInvList.contains(role)) {
            baseInvList.add(role);
        }
    }

    @Override
    public void removeBaseInv(UClassifierRole role) {
        modify();
        baseInvList.remove(role);
    }

    @Override
    public List getRepresentedClassifierInv() {
        return representedClassifierInvList;
    }

    @Override
    public void addRepresentedClassifierInv(UCollaboration collaboration) {
        modify();
        if (!representedClassifierInvList.contains(collaboration)) {
            representedClassifierInvList.add(collaboration);
        }
    }

    @Override
    public void removeRepresentedClassifierInv(UCollaboration collaboration) {
        modify();
        representedClassifierInvList.remove(collaboration);
    }

    @Override
    public List getContext() {
        return contextList;
    }

    @Override
    public void addContext(UOperation operation) {
        modify();
        if (!contextList.contains(operation)) {
            contextList.add(operation);
        }
    }

    @Override
    public void removeContext(UOperation operation) {
        modify();
        contextList.remove(operation);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean isActive) {
        modify();
        this.active = isActive;
    }
}
