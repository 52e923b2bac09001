package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates a boundary class (a class with the stereotype "boundary") with its presentation.
 */
public class CreateBoundaryClassCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
        UClassifier boundary = ClassifierFactory.createBoundary(es, namespace);
        if (name != null) {
            boundary.setNameString(name);
        }
        return boundary;
    }
}
