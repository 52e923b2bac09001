/*
 * Specializes CreatePinCommand only by the tagged value key it returns for the pin.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * OutputPinを作成するコマンドです。
 */
public class CreateOutputPinCommand extends CreatePinCommand {

	@Override
	protected String getTaggedValueKey() {
		return "jude.uml.outputpin";
	}
}
