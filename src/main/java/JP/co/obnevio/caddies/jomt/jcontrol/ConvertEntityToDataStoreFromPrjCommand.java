/*
 * Converts one ER entity into a data store from the project tree. It follows the parent's flow of
 * store and element checks, optional transaction, mapping dialog, conversion, hyperlink and
 * rollback, but asks the dialog for a "DataStore" target and calls toDataStore. The logical-name
 * question uses its own message and returns false straight away for an empty label.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import unnamed.LabelAliasAccessor;

/**
 * エンティティをデータストアに変換するコマンド。
 *
 */
public class ConvertEntityToDataStoreFromPrjCommand
 extends ConvertEntityToClassFromPrjCommand {

    /**
     * コンストラクタ
     */
    public ConvertEntityToDataStoreFromPrjCommand() {
        super();
    }

    /**
     * エンティティをDataStoreに変換する。
     */
    @Override
    public void execute() {

        // エンティティーストアを取得する。
        EntityStore doc = ProjectHolder.getCurrentProject().doc;

        // モデル要素を取得する。
        UModelElement element = getElement();

        // エンティティーストアもしくはモデル要素が null の場合はなにもしない。
        if (doc == null || element == null) {
            // Nothing is opened or shown when either value is missing.
            return;
        }

        try {
            try {

                // トランザクションを開始する。
                if (useTransaction) {
                    // The inherited useTransaction flag decides whether this command owns the
                    // transaction, as in the parent.
                    doc.beginTransaction();
                }

                // 変換先を指定するダイアログを表示する。
                JFrame frame =
                        (JFrame) ((FrameProvider) AppContext.application.getFrameHolder()
                                .getComponent()).getComponent();
                Set set = new HashSet();
                set.add(element);
                // The "DataStore" target kind is what sets this dialog apart from the parent's
                // class dialog.
                EntityMappingDialog dialog =
                        new EntityMappingDialog(frame, set, null, "DataStore"); //$NON-NLS-1$
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // ダイアログ終了
                if (dialog.getResult() == 1
                        && dialog.getSelectedElements().contains(element)) {

                    // エンティティをDataStoreに変換し、コンバート元と先を繋ぐ。
                    JomtUtilities.setHyperlinkRelation(dialog, element,
                            new EntityConverter(
                                    doc,
                                    JomtUtilities.getNamespace(dialog, element),
                                    isLogicalNameUsed(element)).toDataStore((EREntity) element));
                }

                // トランザクションをコミットする。
                if (useTransaction) {
                    // A commit also happens when the dialog was cancelled or the element was
                    // deselected, leaving no changes.
                    doc.endTransaction();
                }
            } catch (UMLSemanticsException e) {

                // エラー通知をする。
                MessageDialogs.showErrorMessage("uml", e.getMessage()); //$NON-NLS-1$

                // ロールバック
                if (useTransaction) {
                    doc.abortTransaction();
                }

                // トランザクション中にエラーが発生した場合
            } catch (BadTransactionException e) {

                // エラー通知をする。
                MessageDialogs.showError(e);

                // ロールバック
                if (useTransaction) {
                    doc.abortTransaction();
                }

                // すべての例外をキャッチする。
            } catch (Exception e) {

                // ロールバック
                if (useTransaction) {
                    // Rollback happens before the rethrow, so the outer handler reports an error
                    // whose changes are already undone.
                    doc.abortTransaction();
                }

                // すべての例外についてスローする。
                throw e;
            }
        } catch (Throwable ex) {
            // All Throwables end here, matching the parent's reporting.
            MessageDialogs.showError(ex);
        }
    }

    /**
     * 論理名を使用するかを確認する。
     *
     * @param element 処理対象のモデル要素
     * @return 論理名使用時　true
     */
    @Override
    protected boolean isLogicalNameUsed(UModelElement element) {

        String name = LabelAliasAccessor.getLabel(element);
        // An entity without a label never gets the question.
        if (name.equals("")) { //$NON-NLS-1$
            return false;
        }

        int ret = MessageDialogs.showConfirmDialog("app", //$NON-NLS-1$
                "jude_data_store_use_logical_name.message"); //$NON-NLS-1$
        // Only a result of 1 selects logical names. Other answers, such as closing the dialog,
        // give false.
        switch (ret) {
        case 1:
            return true;
        default:
            return false;
        }
    }
}
