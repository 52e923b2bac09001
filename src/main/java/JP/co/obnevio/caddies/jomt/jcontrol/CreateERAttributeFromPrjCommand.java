/*
 * Creates an ER attribute in the entity selected in the project view, with no source attribute and
 * brotherFlag false. Overriding createFeature skips the parent's foreign key refresh, and the
 * alias follows the structure tree setting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * プロジェクトツリーから属性を作成するコマンド
 */
public class CreateERAttributeFromPrjCommand
    extends CreateERAttributeCommand {

    /**
     * 属性を作成して返します。
     */
    protected UFeature createFeature(EntityStore document, UClassifier classifier) {

        EREntity entity = (EREntity) classifier;
        // Must precede createAttribute, which picks its alias rule from this flag.
        setFromPrjTree(true);
        UFeature attribute = createAttribute(document, entity,
                primaryKey, null, false);

        return attribute;
    }

    /**
     * この拡張属性の属性の生成先クラス（エンティティ）を
     * プロジェクトビューで選択中のものにして返します！
     */
    protected UClassifier resolveTargetClassifier() {
        return getProjectViewClassifier();
    }

}
