/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

/**
 * A proposition of the argument (a GSN goal, assumption or justification).
 */
public interface Claim extends ArgumentElement {
    boolean getAssumed();

    void setAssumed(boolean assumed);

    boolean getToBeSupported();

    void setToBeSupported(boolean toBeSupported);
}
