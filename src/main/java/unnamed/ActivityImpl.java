/*
 * Presents an activity graph as an activity. Each getter pulls one collection or object from the
 * graph and converts it with ModelElementFactory into the matching interface type. Nodes come from
 * the graph's top state and flows from its transitions. Partitions and the diagram come directly
 * from the graph, and call-behavior actions come from its getSubmahinceInvs list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IFlow;
import com.fenralia.jude.api.inf.model.IPartition;

public class ActivityImpl extends ModelElementWrapper implements IActivity {
    private UActivityGraph activityGraph;

    public ActivityImpl(UActivityGraph uActivityGraph) {
        super(uActivityGraph);
        this.activityGraph = uActivityGraph;
    }

    @Override
    public IActivityNode[] getActivityNodes() {
        // Returns only the direct subvertexes of the top state, not nested ones. The cast requires
        // the top state to be a UCompositeState and throws ClassCastException otherwise.
        return (IActivityNode[]) ModelElementFactory.getInstance().toElements(((UCompositeState) this.activityGraph.getTop()).getSubvertexes()).toArray(new IActivityNode[0]);
    }

    @Override
    public IFlow[] getFlows() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(this.activityGraph.getTransitions()).toArray(new IFlow[0]);
    }

    @Override
    public IPartition[] getPartitions() {
        return (IPartition[]) ModelElementFactory.getInstance().toElements(this.activityGraph.getPartitions()).toArray(new IPartition[0]);
    }

    @Override
    public IActivityDiagram getActivityDiagram() {
        return (IActivityDiagram) ModelElementFactory.getInstance().toElement((UElement) this.activityGraph.getDiagram());
    }

    @Override
    public IAction[] getCallBehaviorActions() {
        // toArray throws ArrayStoreException if the factory returns any element that is not an
        // IAction; the same holds for the typed arrays built by the other getters.
        return (IAction[]) ModelElementFactory.getInstance().toElements(this.activityGraph.getSubmahinceInvs()).toArray(new IAction[0]);
    }
}
