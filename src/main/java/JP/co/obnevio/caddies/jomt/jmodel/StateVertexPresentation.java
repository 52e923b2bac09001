package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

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
     * The lines a state of a state machine diagram (not of an activity diagram, where an action
     * shows its name) shows under its name while it shows its actions: "entry / a", "do / a"
     * and "exit / a" for the actions it has, then its internal transitions by their texts.
     */
    public List getActionTexts() {
        List texts = new ArrayList();
        if (getDiagram() instanceof UStateChartDiagram && !(getDiagram() instanceof UActivityDiagram)
                && getModel() instanceof UState
                && this instanceof IStatePresentation && ((IStatePresentation) this).getAllActionVisibility()) {
            UState state = (UState) getModel();
            UAction[] actions = {state.getEntry(), state.getDoActivity(), state.getExit()};
            String[] kinds = {"entry", "do", "exit"};
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    texts.add(kinds[i] + " / " + actions[i].getNameString());
                }
            }
            for (Iterator it = state.getInternalTransition().iterator(); it.hasNext();) {
                texts.add(((UTransition) it.next()).getNameString());
            }
        }
        return texts;
    }

    /** The contents (auto resize) are the name and the action lines under it. */
    @Override
    public double getDefaultWidth() {
        double width = super.getDefaultWidth();
        for (Iterator it = getActionTexts().iterator(); it.hasNext();) {
            width = Math.max(width, getStringWidth(getFont(), (String) it.next()) + H_MARGIN * 2);
        }
        return width;
    }

    @Override
    public double getDefaultHeight() {
        int lines = getActionTexts().size();
        return lines == 0 ? super.getDefaultHeight()
            : Math.max(super.getDefaultHeight(), (lines + 1) * getLabelHeight() + V_MARGIN * 4);
    }

    /**
     * A change of its state (an action added) grows a state whose size follows its contents
     * until they fit, as a class grows with its features.
     */
    @Override
    public void update(Observable observable, Object arg) {
        growToContents(observable);
        super.update(observable, arg);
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
