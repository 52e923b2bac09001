package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Moves the attribute selected in the property view up.
 */
public class UpAttributeFromPropViewCommand extends unnamed.AbstractCommand {
}
