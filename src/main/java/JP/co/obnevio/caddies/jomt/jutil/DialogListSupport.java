package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The candidates a modal element selection dialog offers, while it is open (between
 * {@link #begin(List)} and {@link #end()}).
 */
public class DialogListSupport {

    private static List candidates = Collections.EMPTY_LIST;

    private DialogListSupport() {
    }

    public static synchronized void begin(List list) {
        candidates = list == null ? Collections.EMPTY_LIST : new ArrayList(list);
    }

    public static synchronized void end() {
        candidates = Collections.EMPTY_LIST;
    }

    /** The candidates of the open dialog (empty when none is open). */
    public static synchronized List getCandidates() {
        return candidates;
    }
}
