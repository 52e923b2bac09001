/*
 * Fills in the pseudo-state creation hooks for initial states: the inherited mode asks this class
 * for the command to run, the presentation to place, and the command name carried by the
 * dispatched event.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;

public class CreateInitialStateMode extends CreatePseudoStateMode {
	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateInitialStateCommand();
	}

	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new InitialStatePresentation();
	}


	@Override
	protected String getCommandName() {
		return "CreateInitialState";
	}
}
