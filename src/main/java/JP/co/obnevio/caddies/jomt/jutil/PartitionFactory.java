package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

/**
 * Makes partitions (swimlanes) of activity diagrams and puts the states drawn on a diagram into
 * the partitions whose lanes hold them.
 */
public class PartitionFactory {

    private PartitionFactory() {
    }

    /**
     * Puts the model of a new state into the innermost lane of each direction (vertical and
     * horizontal) that holds the center of its presentation. Nothing happens outside the lanes.
     */
    public static void addToPartition(EntityStore store, UActivityDiagram diagram, UModelElement model,
            IRectPresentation presentation) {
        if (diagram == null || model == null || presentation == null) {
            return;
        }
        Pnt2d center = new Pnt2d(presentation.getCenterX(), presentation.getCenterY());
        addToLane(store, PartitionUtil.getSwimlaneAt(diagram, center, false), model);
        addToLane(store, PartitionUtil.getSwimlaneAt(diagram, center, true), model);
    }

    private static void addToLane(EntityStore store, ISwimlanePresentation lane, UModelElement model) {
        if (lane == null || lane.getPartition() == null) {
            return;
        }
        UPartition partition = lane.getPartition();
        if (!partition.getContents().contains(model)) {
            new SimplePartition(store, partition).addContent(model);
        }
    }

    /**
     * Makes the top partition of the diagram for one direction: a partition without a super
     * partition with a lane that the other lanes of that direction go into. The lane starts at
     * the top left of the lanes already there (or at the origin).
     */
    public static UPartition createTopPartition(Project project, EntityStore store, UActivityDiagram diagram,
            boolean horizontal) {
        SimplePartition simple = new SimplePartition(store);
        UPartition top = simple.createSubPartition(diagram.getActivityGraph(), null);
        simple.setName("");
        top.setHorizontal(horizontal);
        SwimlanePresentation lane = new SwimlanePresentation();
        lane.setHorizontal(horizontal);
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d frame = PartitionUtil.getSwimlaneFrame(diagram);
        Pnt2d location = frame == null ? new Pnt2d(0, 0) : new Pnt2d(frame.getX(), frame.getY());
        lane.setLocation(location);
        if (horizontal) {
            lane.setWidth(frame == null ? SwimlanePresentation.DEFAULT_LENGTH : frame.getWidth());
            lane.setHeight(frame == null ? SwimlanePresentation.DEFAULT_SPAN : frame.getHeight());
        } else {
            lane.setWidth(frame == null ? SwimlanePresentation.DEFAULT_SPAN : frame.getWidth());
            lane.setHeight(frame == null ? SwimlanePresentation.DEFAULT_LENGTH : frame.getHeight());
        }
        store.addEntity(lane);
        new SimpleActivityDiagram(store, diagram).addPresentation(lane, top);
        lane.setBodyColorWithDefault();
        return top;
    }
}
