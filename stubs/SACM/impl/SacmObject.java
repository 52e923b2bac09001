/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the SACM element implementations: values live in EMF feature slots, reached by the
 * feature name, so that XMI serialisation sees every value.
 */
public class SacmObject extends DynamicEObjectImpl {
    protected SacmObject(EClass eClass) {
        super(eClass);
    }

    protected Object get(String featureName) {
        return eGet(feature(featureName));
    }

    protected void set(String featureName, Object value) {
        eSet(feature(featureName), value);
    }

    protected boolean getFlag(String featureName) {
        Object value = get(featureName);
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    private EStructuralFeature feature(String featureName) {
        EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
        if (feature == null) {
            throw new IllegalArgumentException(eClass().getName() + " has no feature " + featureName);
        }
        return feature;
    }
}
