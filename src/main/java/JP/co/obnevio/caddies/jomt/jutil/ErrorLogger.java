/*
 * Logs any throwable at error level through one SLF4J logger, reached through the single instance
 * that getInstance returns.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes exceptions to the program's log.
 */
public class ErrorLogger {

    private static final Logger logger = LoggerFactory.getLogger(ErrorLogger.class);

    private static final ErrorLogger instance = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void logException(Throwable exception) {
        // Passing the throwable as the last argument makes SLF4J log its stack trace after the
        // fixed message.
        logger.error("error has occurred.", exception);
    }
}
