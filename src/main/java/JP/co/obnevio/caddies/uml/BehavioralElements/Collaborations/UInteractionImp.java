/*
 * Keeps an interaction's context, its argument and three duplicate-free lists of messages,
 * fragments and formal gates, and calls the inherited modify() before every change. Getters return
 * the lists themselves, so callers see later additions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UInteraction.
 */
public class UInteractionImp extends UModelElementImp implements UInteraction {

    private static final long serialVersionUID = 1L;

    /**
     * setContext does not add this interaction to the collaboration's list;
     * UCollaboration.addInteraction is called separately.
     */
    private UCollaboration context;
    private List messagesList = newList();
    /**
     * addFragment does not set the fragment's enclosing interaction;
     * UInteractionFragment.setEnclosingInteraction links back separately.
     */
    private List fragmentsList = newList();
    private List formalGatesList = newList();
    private String argument;

    @Override
    public UCollaboration getContext() {
        return context;
    }

    @Override
    public void setContext(UCollaboration context) {
        modify();
        this.context = context;
    }

    @Override
    public List getMessages() {
        return messagesList;
    }

    @Override
    public void addMessage(UMessage message) {
        modify();
        // The check uses contains, which uses equals, so adding a message twice leaves one entry
        // while modify() has still run.
        if (!messagesList.contains(message)) {
            messagesList.add(message);
        }
    }

    @Override
    public void removeMessage(UMessage message) {
        modify();
        messagesList.remove(message);
    }

    @Override
    public List getFragments() {
        return fragmentsList;
    }

    @Override
    public void addFragment(UInteractionFragment fragment) {
        modify();
        if (!fragmentsList.contains(fragment)) {
            fragmentsList.add(fragment);
        }
    }

    @Override
    public void removeFragment(UInteractionFragment fragment) {
        modify();
        fragmentsList.remove(fragment);
    }

    @Override
    public List getAllFormalGates() {
        return formalGatesList;
    }

    @Override
    public void addFormalGate(UGate gate) {
        modify();
        if (!formalGatesList.contains(gate)) {
            formalGatesList.add(gate);
        }
    }

    @Override
    public void removeFormalGate(UGate gate) {
        modify();
        // A gate not in the list is left alone. remove then returns false, and that result is
        // ignored.
        formalGatesList.remove(gate);
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public void setArgument(String argument) {
        modify();
        this.argument = argument;
    }
}
