/*
 * Builds the model element for a satisfy relation: a SimpleDependency between the resolved source
 * and target, named when a relation name is set and given the "satisfy" stereotype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * 要素間に Satisfy を作成する。Satisfy はステレオタイプ付きの Dependency として作成される。
 * 
 */
public class CreateSatisfyDependencyCommand extends CreateRelationCommand {

    /**
     * 親クラスのメソッドをオーバーライドします。
     * 
     * @param doc
     *            ドキュメント
     * @return 作成した依存関係
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand#createElement
     *      (JP.co.obnevio.caddies.golf.model.EntityStore)
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        // An explicitly set sourceElement wins; otherwise the model comes from getSourceModel and
        // the relation presentation is linked to the source presentation.
        UModelElement sourceModel = sourceElement != null ? sourceElement
                : getSourceModel();
        if (sourceElement == null) {
            relationPresentation.setSourcePresentation(sourcePresentation);
        }

        // The same rule applies to the target side.
        UModelElement targetModel = targetElement != null ? targetElement
                : getTargetModel();
        if (targetElement == null) {
            relationPresentation.setTargetPresentation(targetPresentation);
        }

        SimpleDependency sd = new SimpleDependency(doc);
        // The target is passed first, then the source.
        UDependency dependency = sd.createDependency(targetModel, sourceModel);
        // With a null relationName, setName is not called.
        if (relationName != null) {
            sd.setName(relationName);
        }

        // Added after creation, so every dependency this method builds carries the stereotype.
        sd.addStereotype("satisfy");

        return dependency;
    }
}
