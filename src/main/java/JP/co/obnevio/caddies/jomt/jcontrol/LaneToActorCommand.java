package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts swimlanes to actors (shown on a new use case diagram when asked).
 */
public class LaneToActorCommand extends ProcessBoxToUseCaseCommand {

    @Override
    protected UClassifier createElement(EntityStore store, UNamespace ns, String name) {
        return ClassifierFactory.createActor(store, ns, name);
    }

    @Override
    protected boolean isShownOnDiagram() {
        return actorOnDiagram;
    }
}
