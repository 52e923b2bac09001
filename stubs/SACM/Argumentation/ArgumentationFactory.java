/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

import org.eclipse.emf.ecore.EFactory;

/**
 * Factory of the SACM argumentation package.
 */
public interface ArgumentationFactory extends EFactory {
    ArgumentationFactory eINSTANCE = SACM.impl.SacmMetamodel.argumentationFactory();

    Argumentation createArgumentation();

    Claim createClaim();

    ArgumentReasoning createArgumentReasoning();

    InformationElement createInformationElement();

    AssertedInference createAssertedInference();

    AssertedEvidence createAssertedEvidence();

    AssertedContext createAssertedContext();
}
