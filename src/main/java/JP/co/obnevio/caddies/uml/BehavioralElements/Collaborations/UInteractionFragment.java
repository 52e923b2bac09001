/*
 * Declares an interaction fragment that covers a set of classifier roles and records an enclosing
 * operand and an enclosing interaction.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UInteractionFragment.
 */
public interface UInteractionFragment extends UModelElement {

    List getCovereds();

    void addCovered(UClassifierRole role);

    void removeCovered(UClassifierRole role);

    void removeAllCovered();

    UInteractionOperand getEnclosingOperand();

    void setEnclosingOperand(UInteractionOperand operand);

    UInteraction getEnclosingInteraction();

    void setEnclosingInteraction(UInteraction interaction);
}
