/*
 * Creates a dependency stereotyped verify between source and target, preferring explicit elements
 * over presentation models.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * 
 * Verifyを作成するためのコマンド。
 * 
 */
public class CreateVerifyDependencyCommand extends CreateRelationCommand {

    /**
     * Verifyを作成します。
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        final UModelElement sourceObject;
        final UModelElement targetObject;
        if (sourceElement != null) {
            sourceObject = sourceElement;
        } else {
            // Only when the model comes from a presentation is that presentation also set as the
            // connector's end; the target follows the same rule.
            sourceObject = getSourceModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        if (targetElement != null) {
            targetObject = this.targetElement;
        } else {
            targetObject = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleDependency d = new SimpleDependency(doc);
        // Target is passed first and source second; the name is applied only when set, the
        // stereotype always.
        UDependency dependency = d.createDependency(targetObject, sourceObject);
        if (relationName != null) {
            d.setName(relationName);
        }
        d.addStereotype("verify");
        return dependency;
    }

}
