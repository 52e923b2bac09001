/*
 * Supplies the property view with the attribute of the current model tab when that tab is an ER
 * attribute tab, and with null otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ERAttributeTab;
import unnamed.ModelTab;

/**
 * ER図の属性プロパティパネル表示コマンドです。
 * 
 */
public class OpenERAttributePropertyViewCommand extends
        OpenNewPropertyViewCommand {
    
    /**
     * コンストラクタ
     */
    public OpenERAttributePropertyViewCommand() {
    }

    /**
     * プロパティ表示をする要素です。<br>
     * 選択されるタブから取得します。
     * 
     * @return プロパティ表示をする要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        // A null tab also fails instanceof, so both a missing tab and another tab kind yield null.
        if (!(tab instanceof ERAttributeTab)) {
            return null;
        }
        return ((ERAttributeTab) tab).getAttribute();
    }
}
