/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.ArgumentElement;
import SACM.Argumentation.AssertedRelationship;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of AssertedRelationship; source and target are references, not containment.
 */
public class AssertedRelationshipImpl extends ArgumentElementImpl implements AssertedRelationship {
    protected AssertedRelationshipImpl(EClass eClass) {
        super(eClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<ArgumentElement> getSource() {
        return (EList<ArgumentElement>) get("source");
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<ArgumentElement> getTarget() {
        return (EList<ArgumentElement>) get("target");
    }
}
