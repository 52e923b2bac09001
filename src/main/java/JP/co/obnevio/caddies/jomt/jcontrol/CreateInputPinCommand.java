/*
 * Supplies the tagged-value key for input pins to the pin command it extends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateInputPinCommand extends CreatePinCommand {

    @Override
    protected String getTaggedValueKey() {
        return "jude.uml.inputpin"; //$NON-NLS-1$
    }
}
