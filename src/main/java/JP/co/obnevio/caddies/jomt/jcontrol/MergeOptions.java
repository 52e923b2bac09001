package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Importer used by the merge command: merges the chosen elements of the incoming model (all of
 * them when none are chosen); with the flag set, the elements they own (features, owned
 * elements, the presentations of chosen diagrams) are merged along with them.
 */
public class MergeOptions extends AbstractMergeCommand {

    /** The chosen incoming elements, or null for all. */
    private Collection collection;

    /** Whether the contents of the chosen elements are merged too. */
    private boolean flag = true;

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected boolean accept(Object entity) {
        if (!super.accept(entity)) {
            return false;
        }
        if (collection == null) {
            return true;
        }
        if (collection.contains(entity)) {
            return true;
        }
        if (!flag) {
            return false;
        }
        // an owner may already be the project's element it was paired with (references reset)
        Set seen = new HashSet();
        Object owner = ownerOf(entity);
        while (owner != null && seen.add(owner)) {
            if (collection.contains(owner) || collection.contains(oldDestRefs.get(owner))) {
                return true;
            }
            owner = ownerOf(owner);
        }
        return false;
    }
}
