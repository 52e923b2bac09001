package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Prints or previews the current diagram or table.
 */
public abstract class PrintTool {
}
