/*
 * Declares a state machine's links: a context element, a top state, a diagram, a list of
 * transitions and a list of submachine states, with add and remove pairs for the two lists.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UStateMachine.
 */
public interface UStateMachine extends UModelElement {

    UModelElement getContext();

    void setContext(UModelElement context);

    UState getTop();

    void setTop(UState top);

    List getTransitions();

    void addTransition(UTransition transition);

    void removeTransition(UTransition transition);

    List getSubmahinceInvs();

    void addSubmahinceInv(USubmachineState state);

    void removeSubmahinceInv(USubmachineState state);

    UDiagram getDiagram();

    void setDiagram(UDiagram diagram);
}
