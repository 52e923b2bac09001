/*
 * Base wrapper for activity nodes built on a state vertex, answering flow and partition queries.
 * Incoming and outgoing flows are the vertex's transitions, converted by ModelElementFactory.
 * Partition membership is found in three steps: take the diagram of the vertex's first
 * presentation, list that diagram's partitions through PartitionUtil, and test which ones contain
 * the vertex. Subclasses such as ActionImpl build on these lookups.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFlow;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityNodeImpl extends ModelElementWrapper implements IActivityNode {
    private UStateVertex stateVertex;

    public ActivityNodeImpl(UStateVertex uStateVertex) {
        super(uStateVertex);
        this.stateVertex = uStateVertex;
    }

    @Override
    public IFlow[] getIncomings() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(this.stateVertex.getIncomings()).toArray(new IFlow[0]);
    }

    @Override
    public IFlow[] getOutgoings() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(this.stateVertex.getOutgoings()).toArray(new IFlow[0]);
    }

    @Override
    public IElement getContainer() {
        List presentations = this.stateVertex.getPresentations();
        // A vertex with no presentation is on no diagram, so no partition can be found and null
        // results. Only the first presentation's diagram is searched, and it must be an activity
        // diagram or the cast fails.
        if (presentations.size() > 0) {
            List partitions = PartitionUtil.getPartitions((UActivityDiagram) ((IUPresentation) presentations.get(0)).getDiagram());
            // Partitions are checked in list order and the first one containing the vertex wins;
            // for a vertex in the partitions at index 1 and 3, the one at index 1 is returned.
            for (int i = 0; i < partitions.size(); i++) {
                UPartition uPartition = (UPartition) partitions.get(i);
                if (uPartition.getContents().contains(this.stateVertex)) {
                    return ModelElementFactory.getInstance().toElement((UElement) uPartition);
                }
            }
        }
        return null;
    }

    @Override
    public IElement[] getContainers() {
        // Unlike getContainer, this collects every matching partition. The same vertex in
        // partitions 1 and 3 gives a two-element array in that order, and no match gives an empty
        // array.
        List arrayList = new ArrayList();
        List presentations = this.stateVertex.getPresentations();
        if (presentations.size() > 0) {
            List partitions = PartitionUtil.getPartitions((UActivityDiagram) ((IUPresentation) presentations.get(0)).getDiagram());
            for (int i = 0; i < partitions.size(); i++) {
                UPartition uPartition = (UPartition) partitions.get(i);
                if (uPartition.getContents().contains(this.stateVertex)) {
                    arrayList.add(ModelElementFactory.getInstance().toElement((UElement) uPartition));
                }
            }
        }
        return (IElement[]) arrayList.toArray(new IElement[0]);
    }
}
