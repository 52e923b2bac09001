package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Opens a property view on the event thread.
 */
class PropertyViewTask implements Runnable {
}
