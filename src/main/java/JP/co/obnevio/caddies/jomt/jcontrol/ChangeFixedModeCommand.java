/*
 * A command whose execute method takes no action when run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class ChangeFixedModeCommand extends AbstractCommand {

	@Override
	public void execute() {
	}
}
