package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

/**
 * The API view of an interaction use.
 */
public class InteractionUseAdapter extends ModelElementWrapper {

    public InteractionUseAdapter(UInteractionUse element) {
        super(element);
    }
}
