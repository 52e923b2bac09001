package JP.co.obnevio.caddies.golf.util;

/**
 * A task whose work ({@link #doInBackground()}) may run apart from the event thread; callers
 * that need the result at once run it directly.
 */
public abstract class SwingWorker {

    /** Does the work of the task and returns its result. */
    public abstract Object doInBackground();
}
