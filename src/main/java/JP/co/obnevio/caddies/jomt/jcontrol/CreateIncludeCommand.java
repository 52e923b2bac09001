/*
 * Creates or reuses the include relation between two use cases for the relation command it
 * extends, applying relationName when it is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;

import java.util.List;

public class CreateIncludeCommand extends CreateRelationCommand {
    @Override
    protected UModelElement createElement(EntityStore doc) {
        // The target model becomes the base of the include and the source model the addition.
        UUseCase from = (UUseCase)getTargetModel();
        UUseCase to = (UUseCase)getSourceModel();
        UInclude include = null;
        UModelElement owner= getOwnerElement();
        // An include that is already the owner element is returned unchanged, and relationName is
        // not applied to it.
        if (owner instanceof UInclude) {
            include = (UInclude)owner;
        } else {
            // An include in the addition's list whose base is this target is reused and only
            // renamed, so repeating the command for the same pair adds no duplicate.
            for (UInclude it : (List<UInclude>) to.getAdditionInvs()) {
                if (it.getBase() == from) {
                    include = it;
                    if (relationName != null) {
                        SimpleInclude inProxy = new SimpleInclude(doc,
                                include);
                        inProxy.setName(relationName);
                    }
                    return include;
                }
            }
            SimpleInclude inProxy =
                    new SimpleInclude(doc);
            include = inProxy.createInclude(from, to);
            if (relationName != null) {
                inProxy.setName(relationName);
            }
        }
        return include;
    }
}
