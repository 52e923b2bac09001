/*
 * Supplies CreatePinMode's three abstract hooks for output pins: an OutputPinPresentation, a
 * CreateOutputPinCommand and the command name "CreateOutputPin".
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateOutputPinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OutputPinPresentation;

public class CreateOutputPinMode extends CreatePinMode {

	@Override
	protected IPinPresentation createPresentation(){
		return new OutputPinPresentation();
	}
	
	@Override
	protected String getCommandName() {
		return "CreateOutputPin";
	}

	@Override
	protected CreatePinCommand createCommand(){
		return new CreateOutputPinCommand();
	}
}
