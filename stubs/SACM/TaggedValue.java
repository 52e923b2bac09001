/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM;

import org.eclipse.emf.ecore.EObject;

/**
 * A key and value pair attached to a SACM element.
 */
public interface TaggedValue extends EObject {
    String getKey();

    void setKey(String key);

    String getValue();

    void setValue(String value);
}
