/*
 * Shows an Excel export dialog for a model-element table. execute takes the main window's frame,
 * builds an ExcelTableDialog for the table returned by getTargetTable, and shows it centred on
 * that frame. Any exception is reported in an error dialog. getTargetTable is the extension point
 * that subclasses override to pick the table from somewhere else.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ExcelTableDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableDialog;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 要求一覧をExcelに出力するコマンドです。
 *
 */
public class CreateRequirementExcelTableCommand extends AbstractCommand {

    //[ public method ]
    /**
     * Excel出力処理を実行します。
     */
    @Override
    public void execute() {

        try {
            // Assumes the progress context's component is an AppWindow whose frame is a JFrame; a
            // failed cast is caught below.
            JFrame mainFrame = (JFrame) ((AppWindow) AppContext.application.getProgressContext().getComponent()).getFrame();
            // When no table view is active, the table is null and is passed to the dialog as is.
            ModelElementTableDialog excelDlg = new ExcelTableDialog(mainFrame, getTargetTable());
            excelDlg.setLocationRelativeTo(mainFrame);
            excelDlg.setVisible(true);
        } catch (Exception e) {
            // Catches everything, including cast failures, reports it, and does not rethrow.
            MessageDialogs.showError(e);
        }
        
    }
    
    /**
     * テーブルを返します。
     * 
     * @return テーブル
     */
    protected UModelElementTable getTargetTable() {

        UModelElementTable table = null;
        ActiveView activeView = AppContext.application.getActiveView();
        // Only a ModelElementTableView supplies a table; any other active view leaves the result
        // null.
        if (activeView instanceof ModelElementTableView) {
            table = ((ModelElementTableView) activeView).getModelElementTable();
        }
        return table;
    }
}
