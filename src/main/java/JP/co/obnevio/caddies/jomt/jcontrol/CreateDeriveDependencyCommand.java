/*
 * Creates a dependency stereotyped deriveReqt between two diagram elements. createElement uses
 * sourceElement and targetElement when they are set. When either is null, it takes that end's
 * model from the diagram and attaches the matching presentation as that end of the relation edge.
 * It then builds the dependency with the target passed before the source, applies the optional
 * name and adds the stereotype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * Diagram上のderiveReqt（導出）依存作成コマンド
 * CreateDeriveDependencyCommandクラス
 */
public class CreateDeriveDependencyCommand extends CreateRelationCommand {
    
    /**
     * 依存の作成
     *
     * @param store ES
     * @return 依存
     */
    @Override
    protected UModelElement createElement(EntityStore store) {
        UModelElement source = null;
        if (sourceElement != null) {
            source = sourceElement;
        } else {
            source = getSourceModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        UModelElement target = null;
        if (targetElement != null) {
            target = targetElement;
        } else {
            target = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleDependency dependency = new SimpleDependency( store );
        UDependency depend = dependency.createDependency(target, source);
        if ( relationName != null ) {
            dependency.setName( relationName );
        }
        dependency.addStereotype( "deriveReqt" );
        return depend;
    }

}
