/*
 * Returns the current model tab's activity graph for the property view base command, or else its
 * activity object, or null for any other tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ActivityGraphHolder;
import unnamed.ActivityObjectHolder;
import unnamed.ModelTab;

/**
 * アクティビティ図のプロパティビューを開くコマンドです。
 * 
 */
public class OpenActivityDiagramPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * プロパティ表示対象のモデル要素を取得します．
     * 
     * @return プロパティ表示対象のモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        // A tab that implements both holder types yields its activity graph, because that check
        // comes first.
        if (tab instanceof ActivityGraphHolder) {
        	return ((ActivityGraphHolder) tab).getActivityGraph();
        } else if (tab instanceof ActivityObjectHolder) {
            return ((ActivityObjectHolder) tab).getActivityObject();
        } else {
            return null;
        }
    }

}
