/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.ArgumentReasoning;
import SACM.Argumentation.AssertedInference;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of ArgumentReasoning; it refers to the inferences it describes.
 */
public class ArgumentReasoningImpl extends ArgumentElementImpl implements ArgumentReasoning {
    protected ArgumentReasoningImpl(EClass eClass) {
        super(eClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<AssertedInference> getDescribedInference() {
        return (EList<AssertedInference>) get("describedInference");
    }
}
