package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Prints the diagram of the current editor.
 */
public class DiagramPrintTool extends PrintTool {
}
