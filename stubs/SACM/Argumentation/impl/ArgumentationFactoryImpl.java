/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.ArgumentReasoning;
import SACM.Argumentation.Argumentation;
import SACM.Argumentation.ArgumentationFactory;
import SACM.Argumentation.AssertedContext;
import SACM.Argumentation.AssertedEvidence;
import SACM.Argumentation.AssertedInference;
import SACM.Argumentation.Claim;
import SACM.Argumentation.InformationElement;
import SACM.impl.SacmMetamodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Factory of the SACM argumentation package; XMI loading creates its objects through
 * create(EClass), so loaded objects have the typed implementations.
 */
public class ArgumentationFactoryImpl extends EFactoryImpl implements ArgumentationFactory {
    @Override
    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "Argumentation":
            return new ArgumentationImpl(eClass);
        case "Claim":
            return new ClaimImpl(eClass);
        case "ArgumentReasoning":
            return new ArgumentReasoningImpl(eClass);
        case "InformationElement":
            return new InformationElementImpl(eClass);
        case "AssertedInference":
            return new AssertedInferenceImpl(eClass);
        case "AssertedEvidence":
            return new AssertedEvidenceImpl(eClass);
        case "AssertedContext":
            return new AssertedContextImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    @Override
    public Argumentation createArgumentation() {
        return (Argumentation) create(SacmMetamodel.eClass("Argumentation"));
    }

    @Override
    public Claim createClaim() {
        return (Claim) create(SacmMetamodel.eClass("Claim"));
    }

    @Override
    public ArgumentReasoning createArgumentReasoning() {
        return (ArgumentReasoning) create(SacmMetamodel.eClass("ArgumentReasoning"));
    }

    @Override
    public InformationElement createInformationElement() {
        return (InformationElement) create(SacmMetamodel.eClass("InformationElement"));
    }

    @Override
    public AssertedInference createAssertedInference() {
        return (AssertedInference) create(SacmMetamodel.eClass("AssertedInference"));
    }

    @Override
    public AssertedEvidence createAssertedEvidence() {
        return (AssertedEvidence) create(SacmMetamodel.eClass("AssertedEvidence"));
    }

    @Override
    public AssertedContext createAssertedContext() {
        return (AssertedContext) create(SacmMetamodel.eClass("AssertedContext"));
    }
}
