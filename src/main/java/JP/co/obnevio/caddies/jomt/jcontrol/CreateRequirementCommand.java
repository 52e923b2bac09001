/*
 * Creates a requirement classifier in the given namespace and applies the command's name to it
 * when one is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateRequirementCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(final EntityStore doc,
            final UNamespace ns) {
        UClassifier ucommand = ClassifierFactory.createRequirement(
                doc, ns, null);
        // A null name leaves whatever name the factory assigned.
        if (name != null) {
            ucommand.setNameString(name);
        }
        return ucommand;
    }
}
