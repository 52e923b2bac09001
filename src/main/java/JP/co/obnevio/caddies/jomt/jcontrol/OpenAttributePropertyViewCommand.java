/*
 * Returns the attribute selected in an attribute table tab, for the property view base command to
 * show. The selected row is used as an index into the classifier's structural features, and the
 * result is null when the tab is another kind, no row is selected, or the feature at that row is
 * not a UAttribute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AttributeTable;
import unnamed.ModelTab;

/**
 * 属性テーブルで選択された属性のプロパティを開くコマンドです。
 * 
 */
public class OpenAttributePropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * プロパティ表示対象のモデル要素を取得します．
     * 
     * @return このコマンドのプロパティ表示対象のモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (!(tab instanceof AttributeTable)) {
            return null;
        }

        AttributeTable attributeTable = (AttributeTable) tab;
        int row = attributeTable.getTable().getSelectedRow();
        UClassifier classifier = (UClassifier) attributeTable.getModel();
        if (row >= 0) {
            // The row index goes straight into the feature list with no bounds check, so the
            // table's rows must follow getStructuralFeatures order.
            UModelElement holder = (UModelElement) classifier.getStructuralFeatures().get(row);
            if (holder instanceof UAttribute) {
                return holder;
            }
        }
        return null;
    }
}
