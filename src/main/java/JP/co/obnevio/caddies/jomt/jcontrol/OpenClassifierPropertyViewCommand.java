/*
 * Picks the model element for the property view from the current model tab, trying classifier,
 * interface, the owner classifier of a feature tab, and package holders in that order, and returns
 * null for any other tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ClassifierFeatureHolder;
import unnamed.ClassifierHolder;
import unnamed.InterfaceHolder;
import unnamed.ModelTab;
import unnamed.PackageHolder;

/**
 * 分類子などのプロパティビューを開くコマンドです。
 * 
 */
public class OpenClassifierPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * プロパティ表示対象のモデル要素を取得します．
     *
     * @return プロパティ表示対象のモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        // When a tab implements several holder interfaces, the first matching check decides the
        // result.
        if (tab instanceof ClassifierHolder) {
            return ((ClassifierHolder) tab).getClassifier();
        } else if (tab instanceof InterfaceHolder) {
            return ((InterfaceHolder) tab).getInterface();
        } else if (tab instanceof ClassifierFeatureHolder) {
            return ((ClassifierFeatureHolder) tab).getOwnerClassifier();
        } else if (tab instanceof PackageHolder){
            return ((PackageHolder) tab).getPackage();
        } else {
            return null;
        }
    }
}
