/*
 * Converts one ER entity into a class from the project tree. It reads the store and target
 * element, optionally opens a transaction, and shows an EntityMappingDialog for "Class". When the
 * dialog returns 1 with the element still selected, it converts the entity with an
 * EntityConverter, using the namespace and logical-name choice, and hyperlinks source and result.
 * Errors are rolled back when this command owns the transaction, and always shown to the user. The
 * getElement and isLogicalNameUsed hooks are protected so subclasses can reuse them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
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

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import unnamed.LabelAliasAccessor;

/**
 * エンティティをクラスに変換するコマンド。
 * 
 */
public class ConvertEntityToClassFromPrjCommand extends AbstractCommand {

    /** 対象モデル要素 */
    private UModelElement element = null;

    /**
     * エンティティをクラスに変換する。
     */
    @Override
    public void execute() {

        // エンティティーストアを取得する。
        EntityStore doc = ProjectHolder.getCurrentProject().doc;

        // モデル要素を取得する。
        UModelElement element = getElement();

        // エンティティーストアもしくはモデル要素が null の場合は以降の処理を行わない。
        if (doc == null || element == null) {
            // A missing store or element ends the command before the dialog or any transaction.
            return;
        }

        try {
            try {

                // トランザクションを開始する。
                if (useTransaction) {
                    // When useTransaction is false, no transaction is begun, committed or aborted
                    // here. The caller's transaction covers the changes.
                    doc.beginTransaction();
                }

                // 変換先を指定するダイアログを表示する。
                JFrame frame =
                        (JFrame) ((FrameProvider) AppContext.application.getFrameHolder()
                                .getComponent()).getComponent();
                // The dialog is given a one-element set, so only this entity can be mapped.
                Set set = new HashSet();
                set.add(element);
                // The string argument picks the class target kind in the mapping dialog.
                EntityMappingDialog dialog = new EntityMappingDialog(frame, set, null, "Class"); //$NON-NLS-1$
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // ダイアログ終了
                if (dialog.getResult() == 1
                        && dialog.getSelectedElements().contains(element)) {

                    // エンティティをクラスに変換し、コンバート元と先を繋ぐ。
                    JomtUtilities.setHyperlinkRelation(dialog, element,
                            new EntityConverter(
                                    doc,
                                    JomtUtilities.getNamespace(dialog, element),
                                    isLogicalNameUsed(element)).toClass((EREntity) element));
                }

                // トランザクションをコミットする。
                if (useTransaction) {
                    // The commit also runs when the dialog was cancelled, so an empty transaction
                    // is closed.
                    doc.endTransaction();
                }
            } catch (UMLSemanticsException e) {

                // エラー通知をする。
                MessageDialogs.showErrorMessage("uml", e.getMessage()); //$NON-NLS-1$

                // ロールバック
                if (useTransaction) {
                    // Each catch aborts only when this command began the transaction.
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
                    doc.abortTransaction();
                }

                // すべての例外についてスローする。
                throw e;
            }
        } catch (Throwable e) {
            // Errors thrown outside the inner try, including Errors, also end up in this dialog.
            MessageDialogs.showError(e);
        }
    }

    /**
     * 論理名を使用するかを確認する。
     * 
     * @param element
     *            処理対象のモデル要素
     * @return 論理名使用時　true
     */
    protected boolean isLogicalNameUsed(UModelElement element) {
        // An empty label means there is no logical name to offer, so no question is asked and
        // false is returned.
        String logicalName = LabelAliasAccessor.getLabel(element);
        if (!logicalName.equals("")) { //$NON-NLS-1$
            int ret = MessageDialogs.showConfirmDialog("app", //$NON-NLS-1$
                    "jude_use_logical_name.message"); //$NON-NLS-1$
            // Only a dialog result of 1 counts as yes. Every other value falls through to false.
            switch (ret) {
            case 1:
                return true;
            }
        }
        return false;
    }

    /**
     * 処理対象のモデル要素を返す。
     * 
     * @return 処理対象のモデル要素
     */
    protected UModelElement getElement() {
        // The local variable in execute has the same name. This method returns the field when set,
        // otherwise the project view's current selection.
        if (element != null) {
            return element;
        }
        return AppContext.application.getSelectedModelElementFromProjectView();
    }
}
