/*
 * Base command for operation edits started from the property view. It takes the operation selected
 * in the current tab and passes it to processOperation, together with a SimpleClassifier over its
 * owning classifier, inside one transaction. The tab is refreshed only after the commit. Only
 * ClassifierOperationPanel and OperationTableTab are accepted; with any other tab, or with nothing
 * selected, execute does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ClassifierOperationPanel;
import unnamed.OperationTableTab;

/**
 * プロパティビューから呼び出さるオペレーション操作用の抽象コマンドクラスです。<br>
 * 主な機能は以下の通り<br>
 *<br>
 * <li>ProperryView内のテーブル選択行から対象Operationを選択する。</li>
 * <li>該当Operationを実際に操作する。</li>
 * <li>プロパティテーブルに結果をフィードバックする。</li>
 */
public abstract class EditMethodFromPropViewCommand extends AbstractCommand {

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore manager = ProjectHolder.getCurrentProject().doc;

            Component component = AppContext.application.getPropertyView().getTabbedPane()
                    .getSelectedComponent();
            // Because of this check, exactly one of the two branches below runs, so iterator is
            // set before it is used.
            if (!(component instanceof ClassifierOperationPanel)
                    && !(component instanceof OperationTableTab)) {
                return;
            }
            Iterator iterator = null;
            ClassifierOperationPanel classifierPanel = null;
            OperationTableTab dependencyPanel = null;

            if (component instanceof ClassifierOperationPanel) {
                classifierPanel = (ClassifierOperationPanel) component;
                iterator = classifierPanel.getSelectedOperations();
            }

            if (component instanceof OperationTableTab) {
                dependencyPanel = (OperationTableTab) component;
                iterator = dependencyPanel.getSelectedOperations();
            }

            UOperation operation = null;
            // Only the first selected operation is processed, and any further selected rows are
            // ignored.
            if (iterator.hasNext()) {
                operation = (UOperation) iterator.next();
                try {
                    manager.beginTransaction();
                    // The operation's namespace is cast to UClassifier and wrapped, giving
                    // processOperation the owner to edit through.
                    UClassifier classifier = (UClassifier) operation
                            .getNamespace();
                    processOperation(operation, new SimpleClassifier(
                            manager, classifier));
                    // The refresh comes after the commit, so a failed edit leaves the panel
                    // showing its old rows.
                    manager.endTransaction();
                    if (classifierPanel != null) {
                        classifierPanel.refreshOperation(operation);
                    } else if (dependencyPanel != null) {
                        dependencyPanel.refreshOperation(operation);
                    }
                } catch (BadTransactionException e) {
                    MessageDialogs.showError(e);
                    manager.abortTransaction();
                } catch (Exception e) {
                    // Non-transaction failures are rolled back and rethrown to the outer handler,
                    // which reports them.
                    manager.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * オペレーションを処理します。
     * @param obj 対象オペレーション
     * @param simpleClassifier 処理先クラッシファイア
     */
    protected abstract void processOperation(UOperation obj, SimpleClassifier simpleClassifier);
}
