/*
 * Hands the work to checkVersion on the shared AppContext.ExternalTools instance; the command
 * keeps no state of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.AbstractCommand;

/**
 * バージョン情報コマンド。<br>
 * 
 */
public class CheckVersionCommand extends AbstractCommand {
	
	/**
	 * バージョン情報コマンドを構築します。
	 */
	public CheckVersionCommand() {
		super();
	}
	
	
	/**
	 * コマンドの実行を行います。
	 */
	@Override
	public void execute() {
		AppContext.ExternalTools.getInstance().checkVersion();
	}
	
}
