/*
 * Creates an external entity from the product tree; the inherited command supplies the store and
 * owning namespace, and this override builds the classifier there.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 外部実体生成クラス。
 * プロダクトツリービューから作成する場合はこちらを使用する。
 */
public class CreateExternalEntityFromPrjCommand
        extends CreateClassifierFromPrjCommand {
    /**
     * コンストラクタ
     */
    public CreateExternalEntityFromPrjCommand() {
        super();
    }

    @Override
    protected UClassifier createClassifier(
            EntityStore entityStore,
            UNamespace owner) {

        // The from-project-tree flag is set before the classifier is built.
        setFromPrjTree(true);

        UClassifier classifier = ClassifierFactory
                .createExternalEntity(entityStore, owner, null);
        return classifier;
    }
}
