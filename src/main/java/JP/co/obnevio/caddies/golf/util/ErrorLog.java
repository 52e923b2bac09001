package JP.co.obnevio.caddies.golf.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the report lines of a check (messages and errors) and writes them to the log.
 */
public class ErrorLog {

    private static final Logger logger = LoggerFactory.getLogger(ErrorLog.class);

    private final List lines = new ArrayList();

    private int errors = 0;

    /** Adds a message line. */
    public void log(String message) {
        lines.add(message);
        logger.info(message);
    }

    /** Adds an error line. */
    public void error(String message) {
        lines.add(message);
        errors++;
        logger.warn(message);
    }

    public boolean hasErrors() {
        return errors > 0;
    }

    /** The lines so far. */
    public List getLines() {
        return new ArrayList(lines);
    }
}
