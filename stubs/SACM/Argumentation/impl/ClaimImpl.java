/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.Claim;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of Claim.
 */
public class ClaimImpl extends ArgumentElementImpl implements Claim {
    protected ClaimImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public boolean getAssumed() {
        return getFlag("assumed");
    }

    @Override
    public void setAssumed(boolean assumed) {
        set("assumed", Boolean.valueOf(assumed));
    }

    @Override
    public boolean getToBeSupported() {
        return getFlag("toBeSupported");
    }

    @Override
    public void setToBeSupported(boolean toBeSupported) {
        set("toBeSupported", Boolean.valueOf(toBeSupported));
    }
}
