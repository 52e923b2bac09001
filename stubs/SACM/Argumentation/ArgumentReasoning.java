/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

import org.eclipse.emf.common.util.EList;

/**
 * Reasoning that describes inferences (a GSN strategy).
 */
public interface ArgumentReasoning extends ArgumentElement {
    EList<AssertedInference> getDescribedInference();
}
