package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Refreshes the editor of a relation mode on the event thread.
 */
class RefreshTask implements Runnable {
}
