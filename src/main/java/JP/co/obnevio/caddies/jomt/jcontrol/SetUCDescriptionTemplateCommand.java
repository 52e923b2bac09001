package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * ユースケース記述テンプレート設定ダイアログを開くコマンドクラス。
 */
public class SetUCDescriptionTemplateCommand extends AbstractCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		try {
			// The main window's component must be an AppWindow. Any failure, including a
			// failed cast, is shown as an error dialog.
			AppWindow app=(AppWindow)AppContext.application.getMainWindow().getComponent();
			// The dialog receives every template and the one currently applied.
			JomtWidgetFactory.getInstance().createUCDescriptionTemplateDialog(app,UCDescriptionTemplate.getAllTemplates(),UCDescriptionTemplate.getAppliedTemplate()).setVisible(true);
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

}
