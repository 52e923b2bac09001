/*
 * Base command for parameter edits started from the property view. When the selected tab is a
 * ParameterPanel, the first selected parameter is passed to processParameter together with a
 * SimpleOperation over its behavioral feature, inside one transaction. The panel is refreshed
 * after the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ParameterPanel;

/**
 * プロパティビューから呼び出さるオペレーションパラメータ操作用の抽象コマンドクラスです。<br>
 *  主な機能は以下の通り<br>
 *<br>
 * <li>ProperryView内のテーブル選択行から対象Parameterを選択する。</li>
 * <li>該当Parameterを実際に操作する。</li>
 * <li>プロパティテーブルに結果をフィードバックする。</li>
 */
public abstract class EditParameterFromPropViewCommand extends
        AbstractCommand {
    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore manager = ProjectHolder.getCurrentProject().doc;

            Component component = AppContext.application.getPropertyView().getTabbedPane()
                    .getSelectedComponent();
            if (!(component instanceof ParameterPanel)) {
                return;
            }
            ParameterPanel panel = (ParameterPanel) component;
            Iterator iterator = panel.getSelectedParameters();

            UParameter uparam = null;
            // With an empty selection nothing happens. With several rows selected, only the first
            // is processed.
            if (iterator.hasNext()) {
                uparam = (UParameter) iterator.next();
                try {
                    manager.beginTransaction();
                    // The parameter's behavioral feature is cast to UOperation, so the wrapped
                    // owner is always handled as an operation.
                    UOperation operation = (UOperation) uparam
                            .getBehavioralFeature();
                    processParameter(uparam, new SimpleOperation(manager, operation));
                    manager.endTransaction();
                    // The refresh runs only after a successful commit.
                    panel.refreshParameter(uparam);
                } catch (BadTransactionException e) {
                    MessageDialogs.showError(e);
                    manager.abortTransaction();
                } catch (Exception e) {
                    // The transaction is rolled back before rethrowing, and the outer catch then
                    // reports the error.
                    manager.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * パラメータを処理します。
     * @param param 対象パラメータ
     * @param op 処理先オペレーション
     */
    protected abstract void processParameter(UParameter param, SimpleOperation op);
}
