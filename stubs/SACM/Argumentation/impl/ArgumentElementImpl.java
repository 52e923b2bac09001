/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation.impl;

import SACM.Argumentation.ArgumentElement;
import SACM.impl.ModelElementImpl;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of ArgumentElement.
 */
public class ArgumentElementImpl extends ModelElementImpl implements ArgumentElement {
    protected ArgumentElementImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public String getId() {
        return (String) get("id");
    }

    @Override
    public void setId(String id) {
        set("id", id);
    }

    @Override
    public String getContent() {
        return (String) get("content");
    }

    @Override
    public void setContent(String content) {
        set("content", content);
    }
}
