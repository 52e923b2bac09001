/*
 * Shows the system property dialog taken from AppContext.ExternalTools each time the command runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.AbstractCommand;

/**
 * システムプロパティダイアログ表示コマンド
 *
 */
public class SystemPropertyCommand extends AbstractCommand {

	/**
	 * システムプロパティダイアログを表示する。
	 */
	@Override
	public void execute() {
		AppContext.ExternalTools.getSystemPropertyDialog().show();
	}
}
