/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.AssertedContext;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of AssertedContext.
 */
public class AssertedContextImpl extends AssertedRelationshipImpl implements AssertedContext {
    protected AssertedContextImpl(EClass eClass) {
        super(eClass);
    }
}
