/*
 * Declares a collaboration classifier that may stand for a classifier or an operation. It holds a
 * list of interactions and a diagram, and exposes a namespace through getXMINamespace.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import java.util.List;

/**
 * UCollaboration.
 */
public interface UCollaboration extends UClassifier {

    UClassifier getRepresentedClassifier();

    void setRepresentedClassifier(UClassifier classifier);

    UOperation getRepresentedOperation();

    void setRepresentedOperation(UOperation operation);

    List getInteractions();

    void addInteraction(UInteraction interaction);

    void removeInteraction(UInteraction interaction);

    UDiagram getDiagram();

    void setDiagram(UDiagram diagram);

    UNamespace getXMINamespace();
}
