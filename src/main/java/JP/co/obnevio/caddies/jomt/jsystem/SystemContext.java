package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.DocumentCache;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initializes the system when the application runs: keeps the command line arguments of the run
 * and marks the application context initialized.
 */
public class SystemContext {

    private static final Logger logger = LoggerFactory.getLogger(SystemContext.class);

    /** The data cached per document (entity store) during the run. */
    public static final DocumentCache documentCache = new DocumentCache();

    private static final SystemContext instance = new SystemContext();

    private String[] arguments = new String[0];

    private SystemContext() {
    }

    public static SystemContext getInstance() {
        return instance;
    }

    /** Initializes the system for a run with the given command line arguments. */
    public synchronized void initialize(String[] args) {
        arguments = args == null ? new String[0] : args.clone();
        logger.info("system initialized with {}", Arrays.toString(arguments));
        AppContext.initialized = true;
    }

    /** The command line arguments of the run. */
    public synchronized String[] getArguments() {
        return arguments.clone();
    }
}
