package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Version information of the model kept in a project file: the model version of the file and the
 * history of the program versions that wrote it.
 */
public class ModelManageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentModelVersion = JomtEntityStore.modelVersion;

    /** Entries {model version (Integer), program version (String), time (Long)}. */
    private List versionHistory = new ArrayList();

    public int getCurrentModelVersion() {
        return currentModelVersion;
    }

    public void setCurrentModelVersion(int version) {
        this.currentModelVersion = version;
    }

    /** The history entries, oldest first. */
    public List getSortedVersionHistory() {
        List result = new ArrayList(versionHistory);
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Long) ((Object[]) a)[2]).compareTo((Long) ((Object[]) b)[2]);
            }
        });
        return result;
    }
}
