/*
 * Supplies the element for a node property view: the current tab's element when that tab is a
 * NodeTab, otherwise null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelTab;
import unnamed.NodeTab;

/**
 * 選択されたノードのプロパティを表示するコマンド
 */
public class OpenNodePropertyViewCommand extends OpenNewPropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof NodeTab) {
            return ((NodeTab) tab).getElement();
        }
        return null;
    }

}
