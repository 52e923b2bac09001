package JP.co.obnevio.caddies.tools.judedoc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the messages of the documentation tool (a key and its arguments) to the log and to the
 * error stream.
 */
class Res {

    private static final Logger logger = LoggerFactory.getLogger(Res.class);

    /** The number of errors reported so far (the exit status of a run on its own). */
    static int errors;

    private Res() {
    }

    static void error(String key, Object... args) {
        errors++;
        StringBuilder s = new StringBuilder("judedoc: error - ").append(key);
        for (int i = 0; i < args.length; i++) {
            s.append(' ').append(args[i]);
        }
        logger.error(s.toString());
        System.err.println(s);
    }
}
