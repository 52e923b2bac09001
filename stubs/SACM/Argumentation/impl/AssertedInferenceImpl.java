/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.AssertedInference;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of AssertedInference.
 */
public class AssertedInferenceImpl extends AssertedRelationshipImpl implements AssertedInference {
    protected AssertedInferenceImpl(EClass eClass) {
        super(eClass);
    }
}
