/*
 * Builds a dependency between two model elements and marks it with the refine stereotype, serving
 * as the model-creation step of the shared relation command flow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

public class CreateRefineDependencyCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createElement(final EntityStore doc) {
        UModelElement usource;
        UModelElement utarget;
        // An explicitly set source element is used first; otherwise the model is read from the
        // source presentation, and that presentation is also bound to the relation presentation's
        // source end.
        if (sourceElement != null) {
            usource = sourceElement;
        } else {
            usource = getSourceModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        
        if (targetElement != null) {
            utarget = targetElement;
        } else {
            utarget = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleDependency depend = new SimpleDependency(doc);
        // The target is passed first and the source second.
        UDependency ucommand = depend.createDependency(
                utarget, usource);
        if (relationName != null) {
            depend.setName(relationName);
        }
        // The stereotype is applied through the wrapper after the optional name, and the
        // dependency itself is returned to the base class.
        depend.addStereotype("refine");
        return ucommand;
    }
}
