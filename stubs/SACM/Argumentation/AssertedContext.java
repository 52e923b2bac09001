/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

/**
 * Sources give the context of the targets.
 */
public interface AssertedContext extends AssertedRelationship {

}
