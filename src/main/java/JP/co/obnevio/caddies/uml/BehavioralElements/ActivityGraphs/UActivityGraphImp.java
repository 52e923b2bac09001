/*
 * Keeps the partitions of an activity graph in a list; each change calls modify() before touching
 * it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import java.util.List;

/**
 * Implementation of UActivityGraph.
 */
public class UActivityGraphImp extends UStateMachineImp implements UActivityGraph {

    private static final long serialVersionUID = 1L;

    private List partitionsList = newList();

    @Override
    public List getPartitions() {
        // Returns the stored list itself, not a copy.
        return partitionsList;
    }

    @Override
    public void addPartition(UPartition partition) {
        modify();
        // A partition already listed, by equals, is not added twice, though modify() has already
        // been called.
        if (!partitionsList.contains(partition)) {
            partitionsList.add(partition);
        }
    }

    @Override
    public void removePartition(UPartition partition) {
        modify();
        partitionsList.remove(partition);
    }

    @Override
    public void removeAllPartitions() {
        modify();
        partitionsList.clear();
    }
}
