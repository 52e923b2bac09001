package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import com.fenralia.jude.api.inf.model.IPartition;

/**
 * The API view of a partition (swimlane) of an activity.
 */
public class PartitionAdapter extends ModelElementWrapper implements IPartition {

    public PartitionAdapter(UPartition element) {
        super(element);
    }
}
