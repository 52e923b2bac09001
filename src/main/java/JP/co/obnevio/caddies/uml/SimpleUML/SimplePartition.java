package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a partition (a swimlane) of an activity graph.
 */
public class SimplePartition extends SimpleModelElement {

    public SimplePartition() {
    }

    public SimplePartition(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePartition(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UPartition partition() {
        return (UPartition) modelElement;
    }

    /** Creates a partition of the graph under the parent partition (a top partition for null). */
    public UPartition createSubPartition(UActivityGraph graph, UPartition parent) {
        UPartitionImp p = new UPartitionImp();
        createElement(p, null);
        p.setActivityGraph(graph);
        graph.addPartition(p);
        if (parent != null) {
            p.setSuperPartition(parent);
            parent.addSubGroup(p);
        }
        return p;
    }

    /**
     * Creates a partition of the graph that becomes the parent of the given partitions (which
     * keep their order); it takes the place of their former parent.
     */
    public UPartition createSuperPartition(UActivityGraph graph, List children) {
        UPartition former = null;
        for (Iterator it = children.iterator(); it.hasNext() && former == null;) {
            former = ((UPartition) it.next()).getSuperPartition();
        }
        UPartition p = createSubPartition(graph, former);
        for (Iterator it = children.iterator(); it.hasNext();) {
            UPartition c = (UPartition) it.next();
            if (c.getSuperPartition() != null) {
                c.getSuperPartition().removeSubGroup(c);
            }
            c.setSuperPartition(p);
            p.addSubGroup(c);
        }
        return p;
    }

    /** Puts the element into the partition (out of any other partition of the same graph). */
    public void addContent(UModelElement element) {
        UActivityGraph g = partition().getActivityGraph();
        if (g != null) {
            for (Iterator it = g.getPartitions().iterator(); it.hasNext();) {
                UPartition other = (UPartition) it.next();
                if (other != partition() && other.getContents().contains(element)
                        && other.getSubGroup().isEmpty() == partition().getSubGroup().isEmpty()
                        && other.isHorizontal() == partition().isHorizontal()) {
                    other.removeContent(element);
                }
            }
        }
        partition().addContent(element);
    }

    /** Takes the element out of the partition. */
    public void removeContent(UModelElement element) {
        partition().removeContent(element);
    }
}
