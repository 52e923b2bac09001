/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.ArgumentElement;
import SACM.Argumentation.Argumentation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of Argumentation; it contains its argument elements.
 */
public class ArgumentationImpl extends ArgumentElementImpl implements Argumentation {
    protected ArgumentationImpl(EClass eClass) {
        super(eClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<ArgumentElement> getArgumentElement() {
        return (EList<ArgumentElement>) get("argumentElement");
    }

    @Override
    public String getDescription() {
        return (String) get("description");
    }
}
