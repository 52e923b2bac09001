/*
 * Fills the createClassifier hook of CreateClassifierCommand with a component that
 * ClassifierFactory.createComponent builds in the given store and namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Componentの実体を作成するコマンドクラス。<BR>
 */
public class CreateComponentCommand
        extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace ns) {
        return ClassifierFactory.createComponent(doc, ns);
    }
}
