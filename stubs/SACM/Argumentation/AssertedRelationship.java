/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

import org.eclipse.emf.common.util.EList;

/**
 * A relationship asserted between source and target elements.
 */
public interface AssertedRelationship extends ArgumentElement {
    EList<ArgumentElement> getSource();

    EList<ArgumentElement> getTarget();
}
