/*
 * Creates a use case from the project tree through ClassifierFactory, using the command's name
 * field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトツリーでUseCaseを作成するためのコマンド。
 * 
 */
public class CreateUseCaseFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace ns) {
        // The command is flagged as coming from the project tree before the use case is created.
        this.setFromPrjTree(true);
        return ClassifierFactory.createUseCase(doc,ns,name);
    }

    


}
