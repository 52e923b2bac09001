/*
 * Replaces the exception selected in the property view's exception table with the classifier now
 * chosen there, for the operation being edited. The raised signal at the selected index is swapped
 * in place. The operation is removed from the old classifier's contexts and added to the new
 * one's, all in one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Component;

import unnamed.AbstractCommand;
import unnamed.ExceptionTable;
import unnamed.ModelEditor;

/**
 * プロパティビューの選択された例外を変更するコマンドです。
 */
public class ChangeExceptionOnPropViewCommand extends AbstractCommand {

    /**
     * 実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            // 選択ペインで選択されたコンポーネントを取得する
            ModelEditor editor = AppContext.application.getProjectView().getPropertyView().getModelEditor();
            Component selected = editor.getSelectedComponent();
            // Ends quietly unless the selected component is an exception table with a row
            // selected; index -1 means no selection.
            if (!(selected instanceof ExceptionTable)) {
                return;
            }
            ExceptionTable table = (ExceptionTable) selected;
            int index = table.getSelectedSignalIndex();
            if (index == -1) {
                return;
            }
            UModelElement me = editor.getModelElement();

            // Elements other than operations are ignored, and no transaction is opened for them.
            if (me instanceof UOperation) {
                UOperation o = (UOperation) me;
                try {
                    doc.beginTransaction();
                    EntityStore.markModified(o);
                    UClassifier newOne = table.getSelectedClassifier();
                    // Removing at the index and adding at the same index keeps the order, e.g. [A,
                    // B, C] with index 1 and new D gives [A, D, C].
                    UClassifier exception = o.removeRaisedSignal(index);
                    o.addRaisedSignal(newOne, index);
                    EntityStore.markModified(exception);
                    exception.removeContext(o);
                    EntityStore.markModified(newOne);
                    newOne.addContext(o);
                    doc.endTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (Exception e) {
                    // Other failures abort the transaction and are rethrown to the outer catch,
                    // which shows them.
                    doc.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
