/*
 * Opens the Excel export dialog for matrix data, created for and centered on the main application
 * frame. Any exception, including a failed cast of the main window to AppWindow or of its frame to
 * JFrame, is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixExcelExportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * すべてのマトリクスデータをExcelにエクスポートするコマンド
 */
public class ExportAllMatrixtoExcelCommand extends AbstractCommand {
    @Override
    public void execute(){
    	try {
            AppWindow mainFrame = (AppWindow)AppContext.application.getMainWindowHolder().getComponent();
            JFrame jframe = (JFrame)mainFrame.getFrame();
            MatrixExcelExportDialog dialog = MatrixExcelExportDialog.createDialog(jframe);
            dialog.setLocationRelativeTo(jframe);
            dialog.setVisible(true);
        }catch(Exception ex){
            MessageDialogs.showException(ex);
        }
    }
}
