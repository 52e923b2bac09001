/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.Argumentation;

import SACM.ModelElement;

/**
 * An element of an argumentation, with an identifier and a content text.
 */
public interface ArgumentElement extends ModelElement {
    String getId();

    void setId(String id);

    String getContent();

    void setContent(String content);
}
