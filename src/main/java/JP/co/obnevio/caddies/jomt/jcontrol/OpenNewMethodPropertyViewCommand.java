/*
 * Adds a new operation to a classifier from a MethodTab in the property view and then shows it.
 * resolveTargetClassifier picks the base classifier and asks the user only when anonymous bound
 * classifiers exist. createFeature builds the operation with a void return parameter and a name
 * taken from the tab or generated. afterExecute loads the created operation into the tab and runs
 * OpenMethodPropertyViewCommand. resolveTargetClassifier and afterExecute stop when the current
 * tab is not a MethodTab, while naming falls back to a generated name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.MethodTab;
import unnamed.ModelTab;

/**
 * オペレーションプロパティビュー（新規）表示コマンドクラス。
 */
public class OpenNewMethodPropertyViewCommand
    extends CreateMethodFromPropViewCommand {

// コンストラクタ ////////////////////////////////////////////////////////////////////

    // なし

// アクセス ////////////////////////////////////////////////////////////////////////

    //====================================
    //  処理
    //====================================

    /**
     * 新規要素生成後に表示すべきプロパティビューを表示する。
     */
    @Override
    protected void afterExecute() {
        // Runs only when the created feature is an operation and a MethodTab is current; the tab
        // is cleared before the operation is set.
        if (getFeature() == null || !(getFeature() instanceof UOperation)) {
            return;
        }
        MethodTab tab = getMethodTab();
        if (tab == null) {
            return;
        }
        tab.clearOperation();
        tab.setOperation((UOperation) getFeature());
        // The method property view is then opened for the new operation through callCommand.
        OpenMethodPropertyViewCommand cmd = new OpenMethodPropertyViewCommand();
        cmd.setModelElement(getFeature());
        callCommand(cmd);
    }

    //====================================
    //  基底要素選択
    //====================================

    /**
     * ベースクラス選択を行う。
     *
     * 選択されたベースクラスを返す。
     * 候補が複数ある場合はダイアログで選択させる。
     * @return 選択された基底要素
     */
    @Override
    protected UClassifier resolveTargetClassifier() {
        MethodTab tab = getMethodTab();
        if (tab == null) {
            return null;
        }
        // collectAnonymousBound fills a fresh list starting from the base classifier; when it
        // stays empty, the base is used without asking.
        UClassifier base = tab.getBaseClassifier();
        List classifierList = ClassifierTypes.collectAnonymousBound(base, new ArrayList());
        if (classifierList.isEmpty()) {
            return base;
        }
        // The base is placed first in the choices and preselected; cancelling the dialog makes
        // showInputDialog return null.
        classifierList.add(0, base);
        return (UClassifier) JOptionPane.showInputDialog(null,
            ResourceManager.getInstance().getString
            ("ui.select_operation_base_class.label"), "Selection",
            JOptionPane.PLAIN_MESSAGE, null,
            classifierList.toArray(), base);

    }

    //====================================
    //  生成
    //====================================

    /**
     * オペレーションを生成する。
     */
    @Override
    protected UFeature createFeature(EntityStore store,
        UClassifier base) {
        // オペレーションを生成
        SimpleOperation simpleOperation = new SimpleOperation(store);
        // The operation is created on the chosen base and then named through the same wrapper.
        UOperation operation = simpleOperation.createOperation(base);

        // オペレーション名設定
        simpleOperation.setName(getOperationName());

        // 戻り値設定
        JSimpleParameter simpleParameter = new JSimpleParameter(store);
        // A single VOID parameter with RETURN direction serves as the return value.
        simpleParameter.createParameter(operation, JUPrimitive.VOID);
        simpleParameter.setDirection(UParameterDirectionKind.RETURN);

        // 生成オブジェクトを設定
        return operation;
    }

    private String getOperationName(){
        MethodTab tab  = getMethodTab();
        String rtn;

        // カスタム UI から要素名を取得する
        if (tab == null || tab.getName().trim().length() == 0){
            // A missing tab or blank name yields the localized method label followed by the
            // project's methodNum counter, which is incremented after use. For example, a counter
            // of 3 gives the label plus 3 and leaves 4.
            rtn = ResourceManager.getInstance().getString("uml.method.label")
                        + ProjectHolder.getCurrentProject(). methodNum++;
        } else {
            // A non-blank name is returned as entered, without trimming.
            rtn = tab.getName();
        }
        return rtn;
    }

    /**
     * Narrows the current tab to a MethodTab, giving null for any other tab.
     */
    protected MethodTab getMethodTab() {
        ModelTab tab = getCurrentMethodTab();
        if (tab instanceof MethodTab) {
            return (MethodTab) tab;
        } else {
            return null;
        }
    }

    protected ModelTab getCurrentMethodTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }
}
