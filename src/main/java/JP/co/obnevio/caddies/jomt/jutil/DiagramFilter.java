package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells which diagrams an operation applies to, and reads mind map template settings.
 */
public class DiagramFilter {
}
