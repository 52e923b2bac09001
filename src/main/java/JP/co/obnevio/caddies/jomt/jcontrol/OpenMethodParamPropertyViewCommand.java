/*
 * Supplies the property view with the first parameter selected in the current method parameter
 * tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

import java.util.Iterator;

import unnamed.MethodParameterTab;

/**
 * 操作の引数一覧表のメニューから新規要素を作る
 */
public class OpenMethodParamPropertyViewCommand extends
        OpenNewPropertyViewCommand {

    /**
     * プロパティ表示の元となる要素を検索します.
     * @return プロパティビューの元になるモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        MethodParameterTab tab = (MethodParameterTab) getCurrentModelTab();
        Iterator iter = tab.getSelectedParameters();
        // An empty selection yields null; when several parameters are selected, only the first is
        // used.
        if (!iter.hasNext()) {
            return null;
        }
        return (UParameter) iter.next();
    }
}
