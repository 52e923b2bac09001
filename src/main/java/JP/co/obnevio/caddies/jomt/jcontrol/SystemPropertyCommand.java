package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.ExternalTools;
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
		// Shows the system property dialog supplied by ExternalTools.
		ExternalTools.getSystemPropertyDialog().show();
	}
}
