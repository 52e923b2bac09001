/*
 * Provides the input-pin versions of the three factory hooks that the inherited pin-creation mode
 * calls: a fresh input pin presentation, a fresh input pin command and the command name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInputPinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InputPinPresentation;

/**
 * 入力ピンを作成するモードです。
 */
public class CreateInputPinMode extends CreatePinMode {

	/**
	 * 	@see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePinMode#createPresentation()
	 */
	@Override
	protected IPinPresentation createPresentation() {
		// A new presentation is returned on every call, so no two created pins share one instance.
		return new InputPinPresentation();
	}

	/**
	 * 	@see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePinMode#getCommandName()
	 */
	@Override
	protected String getCommandName() {
		return "CreateInputPin";
	}

	/**
	 * 	@see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePinMode#createCommand()
	 */
	@Override
	protected CreatePinCommand createCommand() {
		return new CreateInputPinCommand();
	}
}
