/*
 * Supplies the property view with the element selected in the current association tab, read from
 * the application's property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AssociationTab;
import unnamed.ModelTab;

/**
 * <b>OpenNewAssociationPropertyViewCommand</b> は、関連行を選択して
 * プロパティを表示するためのコマンド実行クラスです。
 */
public class OpenNewAssociationPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     *  現在のモデルタブが返します。
     *
     * @return ModelTab 現在のモデルタブ
     */
    @Override
    protected ModelTab getCurrentModelTab() {

        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    /**
     * プロパティ表示の元となる要素を検索します.
     * @return プロパティビューの元になるモデル要素
     */
    @Override
    protected UModelElement findModelElement() {

        ModelTab tab = getCurrentModelTab();
        // The current tab must be an AssociationTab; any other tab type makes this cast throw
        // ClassCastException.
        AssociationTab assocTab = (AssociationTab) tab;
        return assocTab.getSelectedElement();
    }
}
