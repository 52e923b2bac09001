package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.GraphicsEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

/**
 * Logs exceptions that no code caught and, when the program has a window, shows them to the user.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(UncaughtExceptionHandler.class);

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logger.error("uncaught exception in thread " + t.getName(), e);
        if (!GraphicsEnvironment.isHeadless() && !AppContext.isBatchMode()) {
            try {
                MessageDialogs.showException(e);
            } catch (RuntimeException ex) {
                logger.error("cannot show the exception", ex);
            }
        }
    }
}
