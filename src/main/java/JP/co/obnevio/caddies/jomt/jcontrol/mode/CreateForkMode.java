/*
 * Specializes the pseudo-state creation mode for forks by supplying a fork command, the command
 * name CreateFork and a fork presentation. The class adds no event handling of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

/**
 * Fork生成モード。<br>
 *
 */
public class CreateForkMode extends CreatePseudoStateMode {
	/**
	 * コンストラクタです。
	 */
	public CreateForkMode() {
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePseudoStateMode#createCommand()
	 */
	@Override
	protected CreatePseudoStateCommand createCommand() {
		// Returns a new command on each call.
		return new CreateForkCommand();
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePseudoStateMode#getCommandName()
	 */
	@Override
	protected String getCommandName() {
		return "CreateFork";
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePseudoStateMode#createPresentation()
	 */
	@Override
	protected IPseudoStatePresentation createPresentation() {
		// A fresh presentation on each call, so no figure is shared between creations.
		return new ForkPresentation();
	}
}
