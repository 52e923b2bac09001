package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a gate (a message end on the frame of an interaction or on an interaction use).
 */
public class SimpleGate extends SimpleModelElement {

    public SimpleGate() {
    }

    public SimpleGate(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleGate(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a formal gate of the interaction. */
    public UGate createGate(UInteraction interaction) {
        UGateImp g = new UGateImp();
        createElement(g, null);
        g.setInteraction(interaction);
        interaction.addFormalGate(g);
        return g;
    }

    /** Creates an actual gate of the interaction use (the fragment). */
    public UGate createGate(UInteractionFragment fragment) {
        UGateImp g = new UGateImp();
        createElement(g, null);
        if (fragment instanceof UInteractionUse) {
            g.setInteractionUse((UInteractionUse) fragment);
            ((UInteractionUse) fragment).addActualGate(g);
        }
        return g;
    }
}
