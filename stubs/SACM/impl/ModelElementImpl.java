/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.impl;

import SACM.ModelElement;
import SACM.TaggedValue;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of ModelElement.
 */
public class ModelElementImpl extends SacmObject implements ModelElement {
    protected ModelElementImpl(EClass eClass) {
        super(eClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<TaggedValue> getTaggedValue() {
        return (EList<TaggedValue>) get("taggedValue");
    }
}
