/*
 * Builds a dependency with the "trace" stereotype between the source and target of the relation
 * being created. An explicit sourceElement or targetElement takes precedence. Otherwise the model
 * comes from the source or target presentation, and that presentation is also attached as the
 * matching end of the relation presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

public class CreateTraceDependencyCommand extends CreateRelationCommand {
    @Override
    protected UModelElement createElement(EntityStore doc) {
        UModelElement sourceModel;
        if (sourceElement != null) {
            sourceModel = sourceElement;
        } else {
            sourceModel = getSourceModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        UModelElement targetModel;
        if (targetElement != null) {
            targetModel = targetElement;
        } else {
            targetModel = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleDependency simpleUml = new SimpleDependency(doc);
        // The target model is passed first and the source model second.
        UDependency dependency = simpleUml.createDependency(targetModel,
                sourceModel);
        // A name is applied only when one was given; otherwise the dependency keeps whatever name
        // SimpleDependency assigns.
        if (relationName != null) {
            simpleUml.setName(relationName);
        }
        simpleUml.addStereotype("trace");
        return dependency;
    }
}
