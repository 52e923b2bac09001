/*
 * Finds the operation the property view should show, according to which kind of tab is current.
 * Operation list and operation table tabs map their selected row to the classifier's behavioral
 * features. A method tab supplies its own model element, and any other tab gives null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import unnamed.MethodTab;
import unnamed.ModelTab;
import unnamed.OperationListTab;
import unnamed.OperationTableTab;

/**
 * 操作一覧表のメニューから新規要素を作る
 */
public class OpenMethodPropertyViewCommand extends
        OpenNewPropertyViewCommand {

    /**
     * プロパティ表示の元となる要素を検索します.
     * @return プロパティビューの元になるモデル要素
     */
    @Override
    protected UModelElement findModelElement() {
        ModelTab tab = getCurrentModelTab();
        if (tab instanceof OperationListTab) {
            return findSelectedOperationInList(tab);
        } else if (tab instanceof MethodTab) {
            return getElement(tab);
        } else if (tab instanceof OperationTableTab) {
            return findSelectedOperationInTable(tab);
        }

        return null;
    }

    /**
     * 選択された操作をテーブルで検索します.
     *
     * @param tab 操作テーブルモデルが格する
     * @return 操作
     */
    private UModelElement findSelectedOperationInTable(ModelTab tab) {
        OperationTableTab methodTable = (OperationTableTab) tab;
        int rowNumber = methodTable.getTable().getSelectedRow();
        UClassifier classifier = (UClassifier) methodTable.getModel();

        // getSelectedRow returns -1 when no row is selected, which gives null. The row index is
        // used directly as a position in getBehavioralFeatures, so row 2 picks the third feature,
        // and that feature is returned only when it is an operation.
        if (rowNumber >= 0) {
            UModelElement obj = (UModelElement) classifier.getBehavioralFeatures().get(rowNumber);

            if (obj instanceof UOperation) {
                return obj;
            }
        }

        return null;
    }

    /**
     * 選択された操作をリストで検索します.
     *
     * @param tab 操作リストモデルが格する
     * @return 操作
     */
    protected UModelElement findSelectedOperationInList(ModelTab tab) {
        OperationListTab methodList = (OperationListTab) tab;
        int rowNumber = methodList.getTable().getSelectedRow();
        UClassifier classifier = (UClassifier) methodList.getModel();

        // This is the same row-to-feature lookup as the table case: no selection, or a selected
        // feature that is not an operation, gives null.
        if (rowNumber >= 0) {
            UModelElement obj = (UModelElement) classifier.getBehavioralFeatures().get(rowNumber);

            if (obj instanceof UOperation) {
                return obj;
            }
        }

        return null;
    }

    /**
     * タブが保持するモデル要素を返します.
     *
     * @param curTab モデル要素を保持するタブ
     * @return モデル要素
     */
    protected UModelElement getElement(ModelTab curTab) {
        return ((MethodTab) curTab).getModelElement();
    }
}
