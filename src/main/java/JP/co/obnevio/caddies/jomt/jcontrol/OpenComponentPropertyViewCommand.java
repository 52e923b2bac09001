/*
 * Returns the current model tab's component for the property view base command when the tab holds
 * one, and null for any other tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ComponentHolder;
import unnamed.ModelTab;

/**
 * コンポーネントのプロパティビューを開くコマンドです。
 * 
 */
public class OpenComponentPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * プロパティ表示対象のモデル要素を取得します．
     *
     * @return プロパティ表示対象のモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof ComponentHolder) {
            return ((ComponentHolder) tab).getComponent();
        } else {
            return null;
        }
    }
}
