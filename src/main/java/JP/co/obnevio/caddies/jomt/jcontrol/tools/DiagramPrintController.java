package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Prints several diagrams, tables or descriptions, one after the other.
 */
public abstract class DiagramPrintController {
}
