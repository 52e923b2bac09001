package JP.co.obnevio.caddies.golf.util;

/**
 * Runs construct() on a worker thread and finished() on the event thread afterwards.
 */
public abstract class SwingWorker {
}
