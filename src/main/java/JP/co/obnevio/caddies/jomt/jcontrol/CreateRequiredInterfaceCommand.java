/*
 * Creates an interface classifier in the given namespace for the shared classifier-creation flow,
 * passing null as the factory's third argument.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateRequiredInterfaceCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(final EntityStore doc,
            final UNamespace ns) {
        return ClassifierFactory.createInterface(doc,
                ns, null);
    }
}
