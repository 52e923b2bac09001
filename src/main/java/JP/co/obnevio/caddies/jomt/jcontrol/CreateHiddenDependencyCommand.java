/*
 * Builds a dependency flagged as hidden between the models of the source and target presentations,
 * swapping client and supplier when the inherited reversed flag is set. The relation presentation
 * keeps source and target in their original order either way. Ends whose model is an interface get
 * their end points adjusted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * 
 * 隠れ依存リレーションシップを作成するコマンド
 * 
 */
public class CreateHiddenDependencyCommand extends CreateDependencyCommand {

    /**
     * 隠れ依存リレーションシップのモデルオブジェクト生成
     * 
     * @param docStore
     *            ドチュメント
     * @return 隠れ依存リレーションシップ
     */
    @Override
    protected UModelElement createElement(EntityStore docStore) {

        // reversed decides which model is the client: normally the source, and the target when the
        // flag is set.
        UModelElement client = (reversed ? targetPresentation : sourcePresentation).getModel();
        UModelElement supplier = (reversed ? sourcePresentation : targetPresentation).getModel();

        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);

        SimpleDependency simple = new SimpleDependency(docStore);
        UDependency result = simple.createDependency(supplier, client);
        simple.setIsHiddenDependency(true);

        // End-point changes happen only when the source presentation is a classifier presentation;
        // in that case the target is also cast to one when the supplier is an interface.
        if (sourcePresentation instanceof IClassifierPresentation) {
            if (PresentationCheck.isInterface(client)) {
                // クライアントがインターフェース・モデルの場合の方向変換
                ((IClassifierPresentation) sourcePresentation).changeEndPointForIF();
            }

        	// サプラーヤもインターフェース・モデルの場合の方向変換
            if(PresentationCheck.isInterface(supplier)){
            	((IClassifierPresentation) targetPresentation).changeEndPointForIF();
            }
        }

        return result;
    }
}
