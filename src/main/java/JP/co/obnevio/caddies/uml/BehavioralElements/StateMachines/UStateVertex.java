/*
 * Declares a vertex's owning composite state plus separate lists of outgoing and incoming
 * transitions, each list with add and remove methods taking a UTransition.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UStateVertex.
 */
public interface UStateVertex extends UModelElement {

    UCompositeState getContainer();

    void setContainer(UCompositeState container);

    List getOutgoings();

    void addOutgoing(UTransition transition);

    void removeOutgoing(UTransition transition);

    List getIncomings();

    void addIncoming(UTransition transition);

    void removeIncoming(UTransition transition);
}
