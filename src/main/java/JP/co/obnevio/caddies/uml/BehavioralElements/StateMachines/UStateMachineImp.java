/*
 * Holds the state machine's links as fields: three single references set by plain setters and two
 * lists managed by add and remove methods. Every mutator calls modify() before the change. Adds
 * skip entries already present by equals, and removes drop the first equal entry or do nothing. No
 * method here touches the other end of a link, so setting the top state does not set that state's
 * machine.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UStateMachine.
 */
public class UStateMachineImp extends UModelElementImp implements UStateMachine {

    private static final long serialVersionUID = 1L;

    private UModelElement context;
    private UState top;
    private List transitionsList = newList();
    private List submahinceInvsList = newList();
    private UDiagram diagram;

    @Override
    public UModelElement getContext() {
        return context;
    }

    @Override
    public void setContext(UModelElement context) {
        modify();
        this.context = context;
    }

    @Override
    public UState getTop() {
        return top;
    }

    @Override
    public void setTop(UState top) {
        modify();
        this.top = top;
    }

    @Override
    public List getTransitions() {
        // Returns the field itself, so callers see later adds and removes, and changes made
        // directly on it skip modify() and the duplicate check.
        return transitionsList;
    }

    @Override
    public void addTransition(UTransition transition) {
        modify();
        if (!transitionsList.contains(transition)) {
            transitionsList.add(transition);
        }
    }

    @Override
    public void removeTransition(UTransition transition) {
        modify();
        transitionsList.remove(transition);
    }

    @Override
    public List getSubmahinceInvs() {
        return submahinceInvsList;
    }

    @Override
    public void addSubmahinceInv(USubmachineState state) {
        modify();
        if (!submahinceInvsList.contains(state)) {
            submahinceInvsList.add(state);
        }
    }

    @Override
    public void removeSubmahinceInv(USubmachineState state) {
        modify();
        submahinceInvsList.remove(state);
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UDiagram diagram) {
        modify();
        this.diagram = diagram;
    }
}
