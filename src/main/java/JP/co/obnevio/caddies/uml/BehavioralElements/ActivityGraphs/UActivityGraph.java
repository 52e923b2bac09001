/*
 * Declares a state machine that also holds an ordered list of partitions, with add, remove and
 * clear operations.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import java.util.List;

/**
 * UActivityGraph.
 */
public interface UActivityGraph extends UStateMachine {

    List getPartitions();

    void addPartition(UPartition partition);

    void removePartition(UPartition partition);

    void removeAllPartitions();
}
