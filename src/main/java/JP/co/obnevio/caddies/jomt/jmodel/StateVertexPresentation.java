package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;

/**
 * Presentation of a state vertex on a diagram.
 */
public class StateVertexPresentation extends LabelPresentation implements IStateVertexPresentation, SwimlaneIndependentPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean swimlaneIndependent = false;

    public boolean isSwimlaneIndependent() {
        return swimlaneIndependent;
    }

    public void setSwimlaneIndepent(boolean independent) {
        modify();
        this.swimlaneIndependent = independent;
    }

    /**
     * The composite state holding the vertex grows to take it in (and its own container in turn):
     * for a state vertex the container is the presentation, on this diagram, of the composite
     * state its model lies in (regions without one of their own pass it on to their state).
     */
    @Override
    public void resizeContainer() {
        if (getContainer() != null || !(getModel() instanceof UStateVertex)) {
            super.resizeContainer();
            return;
        }
        IStateVertexPresentation cont = getStatePresentation(((UStateVertex) getModel()).getContainer());
        if (cont == null) {
            return;
        }
        Rectangle2d r = cont.getRect();
        Rectangle2d union = new Rectangle2d(r);
        union.add(getBoundsRect());
        if (!union.equals(r)) {
            cont.setLocation(new Pnt2d(union.x, union.y));
            cont.setSize(union.width, union.height);
        }
        cont.resizeContainer();
    }

    /** The presentation on this diagram of the composite state, or of the first container that has one. */
    protected IStateVertexPresentation getStatePresentation(UCompositeState state) {
        for (; state != null; state = state.getContainer()) {
            for (Iterator it = state.getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof ICompositeStatePresentation && ((IUPresentation) o).getDiagram() == getDiagram()) {
                    return (IStateVertexPresentation) o;
                }
            }
        }
        return null;
    }

    /**
     * Sets the size; with leavePartitions the vertex (now reaching out of its swimlanes) is taken
     * out of the partitions of the diagram that hold it.
     */
    public void setSize(double width, double height, boolean leavePartitions) {
        setSize(width, height);
        if (!leavePartitions || getModel() == null || getDiagram() == null) {
            return;
        }
        for (java.util.Iterator it = PartitionUtil.getPartitions(getDiagram()).iterator(); it.hasNext();) {
            JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition partition =
                    (JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition) it.next();
            if (partition.getContents().contains(getModel())) {
                partition.removeContent(getModel());
            }
        }
    }
}
