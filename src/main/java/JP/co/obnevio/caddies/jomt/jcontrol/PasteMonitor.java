package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches a paste for the time it takes: the main window shows that it is busy from
 * {@link #start()} to {@link #finish()}, and the time is logged.
 */
public class PasteMonitor {

    private static final Logger logger = LoggerFactory.getLogger(PasteMonitor.class);

    private long startTime;

    private boolean running = false;

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
        if (AppContext.application != null) {
            AppContext.application.beginBusy();
        }
    }

    public void finish() {
        if (!running) {
            return;
        }
        running = false;
        if (AppContext.application != null) {
            AppContext.application.endBusy();
        }
        logger.debug("paste took {} ms", Long.valueOf(System.currentTimeMillis() - startTime));
    }
}
