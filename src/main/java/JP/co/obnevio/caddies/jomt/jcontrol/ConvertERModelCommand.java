/*
 * Opens a dialog to convert between an ER model and UML, with the direction fixed by the command's
 * argument string. It returns quietly when there is no project or store, or when the dialog does
 * not end with result 1. Otherwise it passes the dialog's elements, namespace and flags to a
 * nested ConvertERToUMLCommand or ConvertUMLToERCommand, run through callCommand. Update
 * suspension is re-enabled on every way out.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ERModelDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.Frame;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * ER図からUML変換、またはUMLからER図変換コマンド。
 * 
 */
public class ConvertERModelCommand extends AbstractCommand {

    /**UMLへ変換するか否か*/
    private boolean toUml;


    @Override
    public void setArgumentString(String arg) {
        // Boolean.valueOf yields true only for "true" in any letter case. Any other text, or null,
        // selects UML-to-ER.
        toUml = Boolean.valueOf(arg).booleanValue();
    }

    /**
     * 変換処理を行う。
     */
    @Override
    public void execute() {
        try {
            // 現在のプロジェクトを取得する。
            Project project = ProjectHolder.getCurrentProject();

            // 現在のプロジェクトがnullの場合は処理を行わない。
            if (project == null) {
                // The early returns still pass through the finally block below.
                return;
            }

            JomtEntityStore doc = project.doc;
            if (doc == null) {
                return;
            }

            // The dialog's owner frame is taken from the application's frame holder, and the
            // dialog is centred on it.
            Frame frame =
                    (Frame) ((AppWindow) AppContext.application.getFrameHolder().getComponent()).getComponent();
            ERModelDialog dialog = new ERModelDialog(frame, toUml);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);

            // OKボタン以外は処理しない
            if (dialog.getResult() != 1) {
                // Any result other than 1 counts as not confirmed, and nothing is converted.
                return;
            }

            // コンバートを行う
            convert(doc,
                    dialog.getElements(),
                    dialog.getNamespace(),
                    dialog.isLogicalName(),
                    dialog.isAlias(),
                    dialog.isUseLogicalNames());
        } catch (Exception e) {
            MessageDialogs.showError(e);
        } finally {
            // This runs after success, early return or error alike, so updates are re-enabled even
            // if the conversion failed.
            UpdateSuspender.getInstance().setEnabled(true);
        }
    }

    /**
     * コンバートを行う。
     * 
     * @param doc
     *            エンティティーストア
     * @param elements
     *            変換対象のモデル要素リスト
     * @param namespace
     *            コンバート先の名前空間
     * @param logicalName
     *            論理名の使用フラグ
     * @param alias
     *            別名の使用フラグ
     * @param isAlias
     *            コンバートコマンドに設定する論理名使用フラグ
     */
    private void convert(
        EntityStore doc,
        List elements,
        UNamespace namespace,
        boolean logicalName,
        boolean alias,
        boolean isAlias) {

        // The ER-to-UML command takes the logicalName and alias flags. The UML-to-ER command takes
        // only the elements, namespace and isAlias. In both, isAlias goes to setUseLogicalNames.
        if (toUml) {
            ConvertERToUMLCommand command = new ConvertERToUMLCommand();
            command.setElements(elements);
            command.setNamespace(namespace);
            command.setLogicalName(logicalName);
            command.setAlias(alias);
            command.setUseLogicalNames(isAlias);

            // コンバートコマンドの実行
            callCommand(command);
        } else {
            ConvertUMLToERCommand command = new ConvertUMLToERCommand();
            command.setElements(elements);
            command.setNamespace(namespace);
            command.setUseLogicalNames(isAlias);

            // コンバートコマンドの実行
            callCommand(command);
        }
    }
}
