/*
 * Shows the print settings dialog inside an entity store transaction. The transaction is committed
 * only when the dialog returns 1 and reports a change, and otherwise aborted. The argument string
 * can put the dialog in diagram mode and can first open an editor for the project view's
 * selection. Without a print service only a message is shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PrintSettingsDialog;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * 印刷設定コマンド。<br>
 * 
 */
public class PrintConfigCommand extends AbstractCommand {

    /**
     * Set by setArgumentString when the argument starts with "dgm", then passed to
     * PrintSettingsDialog.setDiagramMode.
     */
    private boolean diagramFlag = false;
    /**
     * Set when the argument ends with "pop"; makes execute open an editor before the dialog.
     */
    private boolean popFlag = false;

    /**
     * 引数の文字列を設定します。このメソッドは、コマンドファイルによる実行のときに使用されます。
     * 
     * @param argument 引数の文字列
     */
    @Override
    public void setArgumentString(String argument) {

        // Diagramかどうか
        if (argument.startsWith("dgm")) {
            // Both checks are independent, so one argument such as "dgm...pop" can set both flags.
            diagramFlag = true;
        }

        // Popするかどうか
        if (argument.endsWith("pop")) {
            popFlag = true;
        }
    }

    /**
     * 実行します。
     */
    @Override
    public void execute() {
        // Taken outside the try so the catch can abort the transaction.
        EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            FrameProvider instance = (FrameProvider) AppContext.application.getMainView().getComponent();
            Frame parent = (Frame) instance.getComponent();
            PrinterJob job = PrinterJob.getPrinterJob();
            // Without a print service the command stops before any transaction begins.
            if (job.getPrintService() == null) {
                MessageDialogs.showMessage("app", "system_no_printer.message");
                return;
            }
            // Opens an editor suited to the project view's selection: the use case description
            // editor when nothing is selected, otherwise by diagram kind. The selection is cast to
            // DiagramViewInfo.
            if (popFlag) {
                Object selectedObj = ProjectSelection.instance()
                        .getSelectedUserObjectFromProjectView();
                if (selectedObj == null) {
                    //選択なし
                    callCommand(new OpenUCDescriptionEditorCommand());
                } else {
                    UDiagram dia = ((DiagramViewInfo) selectedObj).getDiagram();
                    if (dia instanceof UMatrixDiagram) {
                        OpenMatrixEditorCommand command = 
                            new OpenMatrixEditorCommand();
                        command.setDiagram((UMatrixDiagram)dia);
                        callCommand(command);
                    } else if (dia instanceof UModelElementTable) {
                        OpenRequirementTableEditorCommand command = 
                            new OpenRequirementTableEditorCommand();
                        command.setTable((UModelElementTable)dia);
                        callCommand(command);
                    } else {
                        callCommand(new OpenDiagramEditorFromPrjCommand());
                    }
                }
            }

            // Diagram mode is set before getInstance, so the dialog is obtained after its mode is
            // chosen.
            PrintSettingsDialog.setDiagramMode(diagramFlag);
            PrintSettingsDialog dialog = PrintSettingsDialog.getInstance(parent);

            // The transaction stays open while the dialog is shown.
            es.beginTransaction();
            dialog.setVisible(true);
            // Only a result of 1 with a change commits and refreshes views. Any other outcome
            // aborts.
            if (dialog.getResult() == 1) {
                if (dialog.isChanged()) {
                    es.endTransaction();

                    AppContext.Notifier.refresh(false);
                } else {
                    es.abortTransaction();
                }

            } else {
                es.abortTransaction();
            }
        } catch (Exception e) {
            // Also reached when the transaction was never begun, for example if the frame casts
            // fail.
            es.abortTransaction();
            MessageDialogs.showError(e);
        }

    }
}
