/*
 * Opens the entity report dialog over the application's main frame, centred on it. Any failure
 * while finding the frame or showing the dialog is shown as an exception dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EntityReportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * エンティティレポート作成コマンド
 *
 */
public class CreateEntityReportCommand extends AbstractCommand {

    /**
     * エンティティレポートの実行
     *
     */
    public void execute() {
        try {
		    // フレームを取得します。
		    JFrame frame =
			    (JFrame)(((AppWindow)AppContext.application.getMainView().getComponent()).getFrame());

		    // ダイアログをオープンします。
		    EntityReportDialog dialog = EntityReportDialog.createDialog(frame);
		    // Positioning before setVisible makes the dialog appear already centred.
		    dialog.setLocationRelativeTo(frame);
		    dialog.setVisible(true);
        } catch(Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
