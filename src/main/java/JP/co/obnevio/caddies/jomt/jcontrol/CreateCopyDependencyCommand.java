/*
 * Creates a dependency stereotyped as a copy between two model elements for a relation command.
 * Each end comes from an explicitly set element when present, and otherwise from the
 * presentation's model. In that fallback case the relation presentation is also linked to that
 * presentation. The relation name is applied when set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * コピーを表すための依存関係プレゼンテーションを作成するコマンドです。
 *
 */
public class CreateCopyDependencyCommand extends CreateRelationCommand {

    /**
     * コピーを表す依存関係の作成を行います。
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        UModelElement sourceModel;
        if (sourceElement != null) {
            sourceModel = sourceElement;
        } else {
            sourceModel = getSourceModel();
            // The presentation link is made only in this fallback, so with an explicit element the
            // relation presentation's source is left as it was.
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        UModelElement targetModel;
        if (targetElement != null) {
            targetModel = targetElement;
        } else {
            targetModel = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }

        SimpleDependency dep = new SimpleDependency(doc);
        // The target model is passed before the source model.
        UDependency dependency = dep.createDependency(targetModel, sourceModel);
        if (relationName != null) {
            dep.setName(relationName);
        }
        // コピーのステレオタイプを付加
        dep.addStereotype("copy");
        return dependency;
    }
}
