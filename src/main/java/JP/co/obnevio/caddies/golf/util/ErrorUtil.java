package JP.co.obnevio.caddies.golf.util;

import java.awt.GraphicsEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

/**
 * Error reporting helpers: errors are written to the log and, while reporting is enabled and the
 * program has a window, shown to the user.
 */
public class ErrorUtil {

    private static final Logger logger = LoggerFactory.getLogger(ErrorUtil.class);

    /** While false, errors are only logged (no dialog). */
    public static boolean reportEnabled = true;

    /** While true, debug messages are logged. */
    public static boolean debugMode = false;

    /** Logs an error and, while reporting is enabled, shows it to the user. */
    public static void reportError(String message) {
        logger.error(message, new Throwable("reported here"));
        if (reportEnabled && !AppContext.isBatchMode() && !GraphicsEnvironment.isHeadless() && !AppContext.quietMode) {
            MessageDialogs.showErrorText("app", message);
        }
    }

    /** Reports that the program reached a state that should not occur. */
    public static void reportUnexpected() {
        reportError("unexpected state");
    }

    /** Logs a debug message while debug mode is on. */
    public static void debug(String message) {
        if (debugMode) {
            logger.info("debug: {}", message);
        } else {
            logger.debug(message);
        }
    }

    /** Writes a message to the log. */
    public static void writeLog(String message) {
        logger.info(message);
    }
}
