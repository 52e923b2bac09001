package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates a class with its presentation on a diagram.
 */
public class CreateClassCommand extends CreateClassifierCommand {

    /** Creates the class; without a name it gets the factory's default name. */
    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
        return ClassifierFactory.createClass(es, namespace, name);
    }
}
