package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * The state of a document (RTF) export while it is prepared and written: the package writers
 * queued for the document and the bookmark names given to the documented elements.
 * {@link #resetState()} forgets both before a new export.
 */
public final class ExportUtil {

    /** Queued package writers by package; queuing a package again replaces its writer. */
    private static final Map PENDING = new LinkedHashMap();

    /** Bookmark names by element. */
    private static final Map BOOKMARKS = new LinkedHashMap();

    private ExportUtil() {
    }

    /** Forgets the queued packages and the bookmarks of the last export. */
    public static synchronized void resetState() {
        PENDING.clear();
        BOOKMARKS.clear();
    }

    /** Queues the writer of a package for the next document written. */
    static synchronized void addPending(Object pkg, PackageWriter writer) {
        PENDING.put(pkg, writer);
    }

    /** The queued package writers, in the order the packages were first queued. */
    static synchronized List getPending() {
        return new ArrayList(PENDING.values());
    }

    /**
     * The bookmark of the element in the document: "_e" and a number, the same for the element
     * throughout the export.
     */
    static synchronized String getBookmarkName(UElement element) {
        String name = (String) BOOKMARKS.get(element);
        if (name == null) {
            name = "_e" + (BOOKMARKS.size() + 1);
            BOOKMARKS.put(element, name);
        }
        return name;
    }
}
