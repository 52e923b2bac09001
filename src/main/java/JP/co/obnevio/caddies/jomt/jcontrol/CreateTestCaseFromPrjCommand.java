/*
 * Creates a test case classifier in a namespace when the request comes from the project tree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトツリーからのテストケース作成コマンド。
 *
 */

public class CreateTestCaseFromPrjCommand extends CreateClassifierFromPrjCommand {


    /**
     * {@inheritDoc}
     */
    @Override
    protected UClassifier createClassifier(
            EntityStore store,
            UNamespace namespace) {
        // The project-tree flag is set before creation, and the name goes straight to the factory,
        // null included.
        setFromPrjTree(true);
        UClassifier classifier = ClassifierFactory.createTestCase(
                                             store, namespace, name);
        return classifier;
    }
}
