package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * Creates a dependency from a client (the source) to a supplier (the target), with its
 * presentation when it is drawn on a diagram. The elements come from the set source and target
 * elements or, when none is set, from the models of the source and target presentations.
 */
public class CreateDependencyCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createElement(EntityStore store) {
        UModelElement source;
        if (sourceElement != null) {
            source = sourceElement;
        } else {
            source = getSourceModel();
            if (relationPresentation != null) {
                relationPresentation.setSourcePresentation(sourcePresentation);
            }
        }
        UModelElement target;
        if (targetElement != null) {
            target = targetElement;
        } else {
            target = getTargetModel();
            if (relationPresentation != null) {
                relationPresentation.setTargetPresentation(targetPresentation);
            }
        }
        SimpleDependency dependency = new SimpleDependency(store);
        // The modes swap the drawn ends (CreateDependencyMode.onPointAdded): the target is the
        // drawn start, the client, which SimpleDependency.createDependency takes first.
        UDependency created = dependency.createDependency(target, source);
        if (relationName != null) {
            dependency.setName(relationName);
        }
        return created;
    }
}
