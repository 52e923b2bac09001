package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records which model elements of the current project were added, modified or deleted since the
 * project was last checked out from or in to the collaboration server. Only while recording is on
 * (server projects) are changes recorded. A deleted package also keeps the server version it had
 * when it was deleted.
 */
public class ModifyHistoryManager {

    private static final Logger logger = LoggerFactory.getLogger(ModifyHistoryManager.class);

    /** Kind of a history entry: the element was added. */
    public static final int ADDED = 0;

    /** Kind of a history entry: the element was modified. */
    public static final int MODIFIED = 1;

    /** Kind of a history entry: the element was deleted. */
    public static final int DELETED = 2;

    private static final ModifyHistoryManager manager = new ModifyHistoryManager();

    private boolean record = false;

    /** Element id -> kind of change. */
    private final Map<String, Integer> history = new LinkedHashMap<String, Integer>();

    /** Id of a deleted package -> its server version at deletion. */
    private final Map<String, Integer> deletedPackageVersions = new HashMap<String, Integer>();

    private ModifyHistoryManager() {
    }

    /** The history of the program's current project. */
    public static ModifyHistoryManager getManager() {
        return manager;
    }

    public synchronized boolean isRecord() {
        return record;
    }

    /** Turns recording on or off. */
    public synchronized void setIsRecord(boolean record) {
        this.record = record;
    }

    /**
     * Records a change of an element ({@link #ADDED}, {@link #MODIFIED}, {@link #DELETED}); nothing
     * is recorded while recording is off. A modification of an added element keeps it added; an
     * added element that is deleted again leaves no entry; a deleted element added again counts as
     * modified.
     */
    public synchronized void addHistory(UElement element, int type) {
        if (!record || element == null || element.getId() == null) {
            return;
        }
        String id = element.getId();
        Integer old = history.get(id);
        int kind = type;
        if (old != null) {
            int o = old.intValue();
            if (o == ADDED && type == MODIFIED) {
                kind = ADDED;
            } else if (o == ADDED && type == DELETED) {
                history.remove(id);
                return;
            } else if (o == DELETED && type == ADDED) {
                kind = MODIFIED;
            }
        }
        history.put(id, Integer.valueOf(kind));
        if (kind == DELETED && element instanceof UNamespace) {
            deletedPackageVersions.put(id, Integer.valueOf(serverVersion(id)));
        } else {
            deletedPackageVersions.remove(id);
        }
    }

    /** The version the server has of an element, 0 when unknown. */
    private static int serverVersion(String id) {
        if (LockManager.serverClient == null) {
            return 0;
        }
        try {
            int[] versions = LockManager.serverClient.getLockStatuses(new String[] {id});
            return versions != null && versions.length > 0 ? versions[0] : 0;
        } catch (RuntimeException e) {
            logger.debug("no server version of {}: {}", id, e.toString());
            return 0;
        }
    }

    public synchronized boolean isAdded(String id) {
        Integer kind = history.get(id);
        return kind != null && kind.intValue() == ADDED;
    }

    public synchronized boolean isDeleted(String id) {
        Integer kind = history.get(id);
        return kind != null && kind.intValue() == DELETED;
    }

    /** Whether the element was added or modified. */
    public synchronized boolean isModified(UElement element) {
        if (element == null) {
            return false;
        }
        Integer kind = history.get(element.getId());
        return kind != null && kind.intValue() != DELETED;
    }

    /** The server version a deleted package had when it was deleted; -1 when not recorded. */
    public synchronized int getDeletedPackageVersion(String id) {
        Integer v = deletedPackageVersions.get(id);
        return v == null ? -1 : v.intValue();
    }

    /**
     * Forgets the history of a package (after it was checked in); with recursive also the history
     * of everything it owns.
     */
    public synchronized void deleteHistoryOfPackage(UNamespace pkg, boolean recursive) {
        if (pkg == null) {
            return;
        }
        history.remove(pkg.getId());
        deletedPackageVersions.remove(pkg.getId());
        if (!recursive || pkg.getAllOwnedElements() == null) {
            return;
        }
        for (Iterator it = pkg.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UNamespace) {
                deleteHistoryOfPackage((UNamespace) o, true);
            } else if (o instanceof UElement) {
                history.remove(((UElement) o).getId());
            }
        }
    }

    /** Forgets the whole history. */
    public synchronized void clearHistory() {
        history.clear();
        deletedPackageVersions.clear();
    }
}
