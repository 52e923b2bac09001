/*
 * Creates an ER attribute, never a primary key, in the entity selected on the diagram, placed
 * relative to any source attribute. Overriding createFeature skips the parent's foreign key
 * refresh, aliases are disabled, and the creation notice is suppressed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * プロパティビューから属性を作成するコマンド。属性をプロパティビューや図上で作成する際に利用される。
 *
 */
public class CreateERAttributeFromPropViewCommand extends CreateERAttributeCommand {

    /**
     * 属性を作成して返します。
     *
     */
    protected UFeature createFeature(EntityStore document, UClassifier classifier) {

        // Set before createAttribute so the physical-model and explicit alias steps are skipped,
        // unless the project-tree flag is set.
        setAliasDisabled(true);
        EREntity entity = (EREntity) classifier;
        ERAttribute attribute = (ERAttribute) sourceElement;
        UFeature feature = createAttribute(document, entity, false
                , attribute, brotherFlag);
        return feature;
    }

    /**
     * この拡張属性の属性の生成先クラス（エンティティ）を
     * ダイアグラムで選択中のものにして返します！
     *
     */
    protected UClassifier resolveTargetClassifier() {
        UClassifier classifier = getDiagramClassifier();
        return classifier;
    }

    /**
     * 要素作成の通知は行わない
     *
     */
    protected void onFeatureCreated(UElement element) {
    }
}
