/*
 * Declares a partition: content elements, a super partition with sub groups forming a tree, an
 * owning activity graph, a nesting level and a horizontal flag.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UPartition.
 */
public interface UPartition extends UModelElement {

    List getContents();

    void addContent(UModelElement element);

    void removeContent(UModelElement element);

    void removeAllContents();

    UPartition getSuperPartition();

    void setSuperPartition(UPartition partition);

    List getSubGroup();

    void addSubGroup(UPartition partition);

    void removeSubGroup(UPartition partition);

    UActivityGraph getActivityGraph();

    void setActivityGraph(UActivityGraph graph);

    /**
     * In UPartitionImp, this is the number of super partitions above this one, and zero for a
     * top-level partition.
     */
    int getLevel();

    boolean isHorizontal();

    void setHorizontal(boolean horizontal);
}
