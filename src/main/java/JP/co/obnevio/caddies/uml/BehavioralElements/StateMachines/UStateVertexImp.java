/*
 * Keeps a vertex's container and its outgoing and incoming transition lists. Mutators call
 * modify() first, and adds ignore a transition already in the list. A transition added as outgoing
 * is not added as incoming, nor given this vertex as its source.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UStateVertex.
 */
public class UStateVertexImp extends UModelElementImp implements UStateVertex {

    private static final long serialVersionUID = 1L;

    private UCompositeState container;
    /**
     * The two lists are independent; a self-loop transition has to be added to both to appear in
     * each.
     */
    private List outgoingsList = newList();
    private List incomingsList = newList();

    @Override
    public UCompositeState getContainer() {
        return container;
    }

    @Override
    public void setContainer(UCompositeState container) {
        modify();
        this.container = container;
    }

    @Override
    public List getOutgoings() {
        return outgoingsList;
    }

    @Override
    public void addOutgoing(UTransition transition) {
        modify();
        if (!outgoingsList.contains(transition)) {
            outgoingsList.add(transition);
        }
    }

    @Override
    public void removeOutgoing(UTransition transition) {
        modify();
        outgoingsList.remove(transition);
    }

    @Override
    public List getIncomings() {
        return incomingsList;
    }

    @Override
    public void addIncoming(UTransition transition) {
        modify();
        if (!incomingsList.contains(transition)) {
            incomingsList.add(transition);
        }
    }

    @Override
    public void removeIncoming(UTransition transition) {
        modify();
        // Removing a transition that is not listed raises no error and leaves the list as it was.
        incomingsList.remove(transition);
    }
}
