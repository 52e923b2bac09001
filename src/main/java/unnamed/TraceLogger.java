package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Logs the start and end of traced operations with their duration (at debug level), laps of one
 * operation, and marks (points of an operation, optionally with the size of a file).
 */
public class TraceLogger {

    private final Logger logger;

    private final Map<String, Long> started = new HashMap<String, Long>();

    private final Map<String, Long> laps = new LinkedHashMap<String, Long>();

    private long lapStart = System.currentTimeMillis();

    public TraceLogger(Logger logger) {
        this.logger = logger;
    }

    /** The name under which {@link #begin()} and {@link #end()} time the whole run of the owner. */
    private static final String RUN = "run";

    /** Notes the start of the owner's run. */
    public void begin() {
        begin(RUN);
    }

    /** Logs the end of the owner's run with the time since {@link #begin()}. */
    public void end() {
        end(RUN);
    }

    /** Notes the start of an operation. */
    public synchronized void begin(String name) {
        started.put(name, System.currentTimeMillis());
        logger.debug("begin {}", name);
    }

    /** Logs the end of an operation with the time since its begin. */
    public synchronized void end(String name) {
        Long t0 = started.remove(name);
        if (t0 == null) {
            logger.debug("end {}", name);
        } else {
            logger.debug("end {} ({} ms)", name, System.currentTimeMillis() - t0);
        }
    }

    /** Adds the time since the last lap (or reset) to the named lap. */
    public synchronized void lap(String name) {
        long now = System.currentTimeMillis();
        Long sum = laps.get(name);
        laps.put(name, (sum == null ? 0L : sum) + now - lapStart);
        lapStart = now;
    }

    /** Forgets the laps and starts timing anew. */
    public synchronized void resetLap() {
        laps.clear();
        lapStart = System.currentTimeMillis();
    }

    /** Logs the time of each lap. */
    public synchronized void printSummary() {
        for (Map.Entry<String, Long> e : laps.entrySet()) {
            logger.debug("lap {}: {} ms", e.getKey(), e.getValue());
        }
    }

    /** Logs a point of an operation. */
    public void mark(String name) {
        logger.debug("mark {} at {}", name, System.currentTimeMillis());
    }

    /** Logs a point of an operation with the size of a file. */
    public void markFile(String name, File file) {
        logger.debug("mark {} at {}: {} ({} bytes)", name, System.currentTimeMillis(), file,
                file == null ? -1 : file.length());
    }
}
