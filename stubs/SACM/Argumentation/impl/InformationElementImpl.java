/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.InformationElement;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of InformationElement.
 */
public class InformationElementImpl extends ArgumentElementImpl implements InformationElement {
    protected InformationElementImpl(EClass eClass) {
        super(eClass);
    }
}
