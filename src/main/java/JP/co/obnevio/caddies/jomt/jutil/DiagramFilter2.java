package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Sorts diagrams for opening.
 */
public class DiagramFilter2 {
}
