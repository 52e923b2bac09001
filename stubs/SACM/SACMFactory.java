/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM;

import org.eclipse.emf.ecore.EFactory;

/**
 * Factory of the SACM base package.
 */
public interface SACMFactory extends EFactory {
    SACMFactory eINSTANCE = SACM.impl.SacmMetamodel.sacmFactory();

    TaggedValue createTaggedValue();
}
