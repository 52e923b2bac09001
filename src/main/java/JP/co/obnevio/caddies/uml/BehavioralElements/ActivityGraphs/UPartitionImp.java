/*
 * Keeps a partition's state in plain fields and lists, and calls the inherited modify() before
 * each change. Parent and child links are stored separately. setSuperPartition and addSubGroup do
 * not touch each other's side, so a caller linking two partitions sets both. getLevel works out
 * the depth by walking the superPartition chain.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UPartition.
 */
public class UPartitionImp extends UModelElementImp implements UPartition {

    private static final long serialVersionUID = 1L;

    /**
     * Holds each content element at most once, judged by equals, as addContent checks. getContents
     * returns this list itself, so adding through it skips that check.
     */
    private List contentsList = newList();
    private UPartition superPartition;
    private List subGroupList = newList();
    private UActivityGraph activityGraph;
    private boolean horizontal;

    @Override
    public List getContents() {
        return contentsList;
    }

    @Override
    public void addContent(UModelElement element) {
        // Runs even when the element is already present and nothing is added.
        modify();
        if (!contentsList.contains(element)) {
            contentsList.add(element);
        }
    }

    @Override
    public void removeContent(UModelElement element) {
        modify();
        contentsList.remove(element);
    }

    @Override
    public void removeAllContents() {
        modify();
        contentsList.clear();
    }

    @Override
    public UPartition getSuperPartition() {
        return superPartition;
    }

    @Override
    public void setSuperPartition(UPartition partition) {
        modify();
        this.superPartition = partition;
    }

    @Override
    public List getSubGroup() {
        return subGroupList;
    }

    @Override
    public void addSubGroup(UPartition partition) {
        modify();
        if (!subGroupList.contains(partition)) {
            subGroupList.add(partition);
        }
    }

    @Override
    public void removeSubGroup(UPartition partition) {
        modify();
        subGroupList.remove(partition);
    }

    @Override
    public UActivityGraph getActivityGraph() {
        return activityGraph;
    }

    @Override
    public void setActivityGraph(UActivityGraph graph) {
        modify();
        this.activityGraph = graph;
    }

    @Override
    public int getLevel() {
        // Counts links up the chain. With this partition under A, and A under top-level B, the
        // loop visits A and then B and returns 2. The chain must end in null for the loop to stop.
        int level = 0;
        for (UPartition p = superPartition; p != null; p = p.getSuperPartition()) {
            level++;
        }
        return level;
    }

    @Override
    public boolean isHorizontal() {
        return horizontal;
    }

    @Override
    public void setHorizontal(boolean horizontal) {
        modify();
        this.horizontal = horizontal;
    }
}
