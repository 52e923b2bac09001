package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Updates all open diagram views.
 */
public class DiagramUpdater {
}
