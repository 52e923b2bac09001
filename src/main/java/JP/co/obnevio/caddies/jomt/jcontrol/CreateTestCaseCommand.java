/*
 * Creates a test case classifier in a namespace for the generic classifier creation flow, naming
 * it only when a name was supplied.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * テストケースを作成するコマンド。
 *
 */

public class CreateTestCaseCommand extends CreateClassifierCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected UClassifier createClassifier(EntityStore store,
            UNamespace namespace) {
        UClassifier classifer = ClassifierFactory.createTestCase(
                store, namespace, null);
        // 名前の設定
        if (name != null) {
            // A null name skips renaming, leaving the classifier as the factory built it.
            classifer.setNameString(name);
        }

        return classifer;
    }
}
