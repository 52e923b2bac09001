package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Moves the attribute selected in the property view down.
 */
public class DownAttributeFromPropViewCommand extends unnamed.AbstractCommand {
}
