/*
 * Supplies the junction-specific hooks of the inherited pseudo-state mode: a new junction command,
 * a junction point presentation, and the command name CreateJunction used when the event is
 * dispatched.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateJunctionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;

/**
 * junctionを作成するモードです。
 */
public class CreateJunctionMode extends CreatePseudoStateMode {
	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateJunctionCommand();
	}

	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new JunctionPointPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateJunction";
	}

}
