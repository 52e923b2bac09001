package JP.co.obnevio.caddies.golf.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Creates ids for requests to the collaboration server: unique within a run and increasing.
 */
public class RequestUtil {

    private static final AtomicLong counter = new AtomicLong(System.currentTimeMillis());

    public static String getRequestId() {
        return Long.toString(counter.incrementAndGet());
    }
}
