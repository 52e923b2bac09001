/*
 * Creates a use case classifier in the given namespace through ClassifierFactory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * UseCaseを作成する処理を行う。
 * 
 */
public class CreateUseCaseCommand extends CreateClassifierCommand {

    /**
     * The name argument is null here, unlike the project-tree variant, which passes its name
     * field.
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace ns) {
        return ClassifierFactory.createUseCase(doc,ns,null);
    }

    
}
