/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.impl;

import SACM.TaggedValue;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of TaggedValue.
 */
public class TaggedValueImpl extends SacmObject implements TaggedValue {
    protected TaggedValueImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public String getKey() {
        return (String) get("key");
    }

    @Override
    public void setKey(String key) {
        set("key", key);
    }

    @Override
    public String getValue() {
        return (String) get("value");
    }

    @Override
    public void setValue(String value) {
        set("value", value);
    }
}
