/*
 * Declares a message end that can refer to an interaction use and to an interaction.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * UGate.
 */
public interface UGate extends UMessageEnd {

    UInteractionUse getInteractionUse();

    void setInteractionUse(UInteractionUse use);

    UInteraction getInteraction();

    void setInteraction(UInteraction interaction);
}
