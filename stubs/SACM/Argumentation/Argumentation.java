/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

import org.eclipse.emf.common.util.EList;

/**
 * A structured argument: the container of its argument elements.
 */
public interface Argumentation extends ArgumentElement {
    EList<ArgumentElement> getArgumentElement();

    String getDescription();
}
