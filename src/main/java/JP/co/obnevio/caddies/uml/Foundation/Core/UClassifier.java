/*
 * Declares a classifier with an ordered feature list and views of it filtered by kind, the
 * association ends attached to it, and several lists whose names end in Inv. Those lists hold
 * typed elements, instances, classifier roles and collaborations, alongside the operations listed
 * as context and an active flag. In UClassifierImp the feature views and the parts are computed on
 * each call, while the other getters return the stored lists themselves.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import java.util.List;

/**
 * UClassifier.
 */
public interface UClassifier extends UNamespace, UGeneralizableElement, UTemplateableElement, UParameterableElement {

    List getFeatures();

    List getStructuralFeatures();

    List getBehavioralFeatures();

    List getOwnedAttributes();

    List getOwnedPorts();

    List getParts();

    void addFeature(UFeature feature);

    void removeFeature(UFeature feature);

    void removeStructuralFeature(UStructuralFeature feature);

    void removeBehavioralFeature(UBehavioralFeature feature);

    /**
     * The before argument names the feature that the moved one is placed ahead of. In
     * UClassifierImp, a null or absent before moves the feature to the end.
     */
    void moveStructuralFeature(UStructuralFeature feature, UStructuralFeature before);

    void moveBehavioralFeature(UBehavioralFeature feature, UBehavioralFeature before);

    List getAssociationEnds();

    void addAssociationEnd(UAssociationEnd end);

    void removeAssociationEnd(UAssociationEnd end);

    List getOppositeAssociationEnds();

    List getTypeInv();

    void addTypeInv(UModelElement typed);

    void removeTypeInv(UModelElement typed);

    void removeAllTypeInv();

    List getClassifierInv();

    void addClassifierInv(UInstance instance);

    void removeClassifierInv(UInstance instance);

    List getBaseInv();

    void addBaseInv(UClassifierRole role);

    void removeBaseInv(UClassifierRole role);

    List getRepresentedClassifierInv();

    void addRepresentedClassifierInv(UCollaboration collaboration);

    void removeRepresentedClassifierInv(UCollaboration collaboration);

    List getContext();

    void addContext(UOperation operation);

    void removeContext(UOperation operation);

    boolean isActive();

    void setActive(boolean isActive);
}
