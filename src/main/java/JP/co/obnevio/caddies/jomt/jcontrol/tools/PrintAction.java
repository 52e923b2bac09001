package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Prints with a print tool: directly or through a preview.
 */
public abstract class PrintAction {
}
