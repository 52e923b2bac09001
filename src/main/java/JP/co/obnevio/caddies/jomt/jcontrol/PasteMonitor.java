package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Watches a paste for the time it takes.
 */
public class PasteMonitor {
}
