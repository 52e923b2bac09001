/*
 * Supplies the join-specific hooks of the inherited pseudo-state mode: a new join command, a new
 * join presentation, and the command name CreateJoin for the dispatched event.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateJoinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;

/**
 * joinを作成するモードです。
 */
public class CreateJoinMode extends CreatePseudoStateMode {
	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateJoinCommand();
	}

	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new JoinPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateJoin";
	}

}
