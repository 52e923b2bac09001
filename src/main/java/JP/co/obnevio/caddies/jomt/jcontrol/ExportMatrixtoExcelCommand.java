/*
 * Opens the matrix export dialog centred over the main window, leaving the export itself to that
 * dialog; any exception while creating or showing it is reported to the user.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixExportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

public class ExportMatrixtoExcelCommand extends AbstractCommand {

	@Override
    public void execute() {

		try {
			final JFrame parent = (JFrame) ((AppWindow) AppContext.application.getMainWindow().getComponent()).getWindow();

			final MatrixExportDialog dialog = MatrixExportDialog.create(parent);
			dialog.setLocationRelativeTo(parent);
			dialog.setVisible(true);

		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}
}
