/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.impl;

import SACM.SACMFactory;
import SACM.TaggedValue;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Factory of the SACM base package; XMI loading creates its objects through create(EClass).
 */
public class SACMFactoryImpl extends EFactoryImpl implements SACMFactory {
    @Override
    public EObject create(EClass eClass) {
        if ("TaggedValue".equals(eClass.getName())) {
            return new TaggedValueImpl(eClass);
        }
        return super.create(eClass);
    }

    @Override
    public TaggedValue createTaggedValue() {
        return (TaggedValue) create(SacmMetamodel.eClass("TaggedValue"));
    }
}
