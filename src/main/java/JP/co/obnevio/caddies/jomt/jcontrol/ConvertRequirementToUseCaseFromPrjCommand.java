/*
 * Converts the requirement selected in the project view into a use case. execute opens a mapping
 * dialog for that single element. If the element stays selected, UseCaseFactory creates a use case
 * from it in the namespace taken from the dialog, and a hyperlink relation links the two. All of
 * this runs in one entity-store transaction when useTransaction is set. Unlike the actor
 * conversion, a failure is reported once and never retried.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.FrameProvider;

/**
 * Swing版：要求をユースケースへ変換するコマンドクラス。
 */
public class ConvertRequirementToUseCaseFromPrjCommand extends unnamed.AbstractCommand {

    /**
     * Preset target. While it is null, getTargetElement uses the project-view selection.
     */
    private UModelElement targetElement = null;

    public ConvertRequirementToUseCaseFromPrjCommand() {
    }

    @Override
    public void execute() {
        // A missing document or target ends the command before a transaction is opened.
        EntityStore store = ProjectHolder.getCurrentProject().doc;

        UModelElement targetElement = getTargetElement();

        if (store == null || targetElement == null) {
            return;
        }

        // The inner try aborts the transaction for each failure type. The outer catch shows the
        // message for anything the inner block rethrows.
        try {
            try {
                if (useTransaction) {
                    //開始：トランザクション
                    store.beginTransaction();
                }

                JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
                {
                    // 要素を変換する
                    Set set = new HashSet();
                    // The dialog is given a one-element set, so only the target can come back
                    // selected.
                    set.add(targetElement);

                    //フレーム表示
                    EntityMappingDialog mappingDlg = new EntityMappingDialog(frame, set, null,
                            "UseCase");
                    mappingDlg.setLocationRelativeTo(frame);
                    mappingDlg.setVisible(true);

                    // Creation requires result 1 and the target still selected. The target is cast
                    // to UClassifier for createUseCase; a failed cast goes through the generic
                    // Exception path, which aborts and rethrows.
                    if ((mappingDlg.getResult() == 1)
                            && mappingDlg.getSelectedElements().contains(targetElement)) {
                        // 要素生成
                        UNamespace namespace = JomtUtilities.getNamespace(mappingDlg, targetElement);

                        //ハイパーリンクを設定
                        JomtUtilities.setHyperlinkRelation(mappingDlg, targetElement,
                                (new UseCaseFactory(store, namespace))
                                        .createUseCase((UClassifier) targetElement));
                    }
                } // ここまで

                if (useTransaction) {
                    // 終了：トランザクション
                    store.endTransaction();
                }
            } catch (UMLSemanticsException e) {
                // A semantics error is shown through showError with the exception message before
                // the transaction is aborted.
                MessageDialogs.showError("uml", 
                        e.getMessage());
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                // エラー終了
                MessageDialogs.showException(ex);
                // The message is shown first, then the transaction is aborted. Nothing is
                // rethrown, so the outer catch stays silent.
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                // The abort has already run, so rethrowing lets the outer catch show the exception
                // only once.
                throw ex;
            }
        } catch (Throwable th) {
            // エラー終了
            MessageDialogs.showException(th);
        }
    }

    /**
     * Protected so that subclasses can pick the target another way. Here it returns the preset
     * field, else the project-view selection, which may be null.
     */
    protected UModelElement getTargetElement() {
        if (targetElement != null) {
            return targetElement;
        }
        return AppContext.application.getSelectedModelElementFromProjectView();
    }
}
