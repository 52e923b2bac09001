/*
 * Supplies the component variant of the diagram-based creation flow: the base execute calls
 * createClassifier, which builds a component in the found namespace without passing the command's
 * name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * コンポーネントコマンドクラスです。
 * @see CreateClassifierCommand
 */
public class CreateClassifierComponentCommand extends CreateClassifierCommand {

    /**
     * @param es  エンティティ格納域
     * @return UClassifier クラスファイア
     */
    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
        
        return ClassifierFactory.createComponent(es, namespace);
    }
}
