package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The packages chosen for the document export, kept while the export runs.
 */
public final class SelectedPackages {

    private static final List PACKAGES = new ArrayList();

    private SelectedPackages() {
    }

    public static synchronized void clear() {
        PACKAGES.clear();
    }

    /** Adds a package, or each element of a collection or array of packages. */
    public static synchronized void add(Object packages) {
        if (packages instanceof Collection) {
            PACKAGES.addAll((Collection) packages);
        } else if (packages instanceof Object[]) {
            for (Object o : (Object[]) packages) {
                PACKAGES.add(o);
            }
        } else if (packages != null) {
            PACKAGES.add(packages);
        }
    }

    public static synchronized List getAll() {
        return new ArrayList(PACKAGES);
    }
}
