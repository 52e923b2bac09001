/*
 * Creates the application's text view the first time the command runs and does nothing while one
 * already exists. Any exception raised along the way is shown in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TextView;

import unnamed.AbstractCommand;

/**
 * テキストビューを表示するクラスです。
 */
public class OpenTextViewCommand extends AbstractCommand {

	/**
	 * コンストラクタです。
	 */
	public OpenTextViewCommand() {
		super();
	}

	/**
	 * コマンド実行処理です。
	 */
	public void execute() {
		try {
			if (AppContext.application.getTextView() != null) {
				return;
			} else {
				AppContext.application.setTextView(new TextView());
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}
}
