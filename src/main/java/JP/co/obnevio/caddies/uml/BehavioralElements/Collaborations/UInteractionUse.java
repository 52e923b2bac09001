/*
 * Declares a fragment that refers to another interaction, carries an argument string and holds a
 * list of actual gates.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * UInteractionUse.
 */
public interface UInteractionUse extends UInteractionFragment {

    UInteraction getRefersTo();

    void setRefersTo(UInteraction interaction);

    String getArgument();

    void setArgument(String argument);

    List getActualGates();

    void addActualGate(UGate gate);

    void removeActualGate(UGate gate);
}
