package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

/**
 * Runs background work of the program on one worker thread, and cleans up before the program
 * exits: the settings are saved and the background work is stopped.
 */
public class ShutdownUtil {

    private static final Logger logger = LoggerFactory.getLogger(ShutdownUtil.class);

    private static ExecutorService executor;

    /** The executor of background work (a daemon thread). */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "background");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }

    /** Saves the settings and stops the background work (waits up to 5 seconds for it). */
    public static void cleanup() {
        ConfigSettings.save();
        ExecutorService e;
        synchronized (ShutdownUtil.class) {
            e = executor;
            executor = null;
        }
        if (e != null) {
            e.shutdown();
            try {
                if (!e.awaitTermination(5, TimeUnit.SECONDS)) {
                    e.shutdownNow();
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        logger.info("cleaned up");
    }
}
