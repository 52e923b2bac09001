/*
 * Sets the height of each selected label presentation to the tallest height in the selection, with
 * extra handling on activity diagrams. Outside activity diagrams the height is set directly, and
 * action states with an auto-size stereotype also get that value as their width. On activity
 * diagrams, state vertices are sized through setSize after checking whether the taller shape would
 * pass the right or bottom edge of the swimlane that holds it, while other presentations keep
 * their width and take only the new height. Every handled presentation is then resized, and its
 * attached clients are adjusted from its old bounds to its new ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.util.Collection;

/**
 * 高さ合わせ
 */
public class AlignHeightCommand extends AlignSizeCommand {

    /**
     * 各プレゼンテーションの高さを最大のものに揃える。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     */
    @Override
    protected void resizePresentations(Collection presentations) {
        // The maximum is taken once, over every rectangle presentation in the collection, before
        // any element changes, so resizing one element cannot shift the target for the next.
        double maxHeight = getMaxHeight(presentations);

        for (Object obj : presentations) {

            // Items that are not label presentations are skipped and left unchanged.
            if (!(obj instanceof ILabelPresentation)) {
                continue;
            }
            ILabelPresentation presen = (ILabelPresentation) obj;

            // Bounds are captured before any change so that adjustAttachedClients at the end
            // receives the shape as it was before this pass.
            Rectangle2d oldBounds = presen.getBoundsRect();

            presen.setAutoResize(false);

            if (!(presen.getDiagram() instanceof UActivityDiagram)) {
                if (isAutoSizeStereotype(presen)) {
                    // 自動サイズのステレオタイプでは幅も同じ値にする
                    presen.setWidth(maxHeight);
                }
                presen.setHeight(maxHeight);
            } else if (presen instanceof IStateVertexPresentation) {
                IStateVertexPresentation stateVertex =
                    (IStateVertexPresentation) presen;

                UActivityDiagram diagram =
                    (UActivityDiagram) presen.getDiagram();

                // Both lookups use the same diagram and model and differ only in the final flag;
                // either may return null, and each non-null result is checked against its own
                // swimlane below.
                UPartition startPartition = PartitionUtil.getPartition(
                    diagram,
                    presen.getModel(),
                    false);
                UPartition endPartition = PartitionUtil.getPartition(diagram,
                    presen.getModel(),
                    true);

                if (startPartition != null) {
                    // The partition's first presentation is taken as its swimlane, so a partition
                    // found here must have at least one presentation.
                    ISwimlanePresentation swimlanePresentation =
                        (ISwimlanePresentation) startPartition
                            .getPresentations()
                            .get(0);
                    double swimlaneMaxX = swimlanePresentation.getMaxX();
                    double startMaxX = presen.getLocation().x + presen.getWidth();
                    double swimlaneMaxY = swimlanePresentation.getMaxY();
                    double startMaxY = presen.getLocation().y + maxHeight;

                    // The check uses the current width and the new height: with x 50, width 40, y
                    // 80, maxHeight 30 and a swimlane ending at x 100 and y 100, the right edge 90
                    // fits but the bottom edge 110 does not, so the overflow branch runs.
                    if (startMaxX > swimlaneMaxX || startMaxY > swimlaneMaxY) {

                        // A swimlane-independent presentation is sized with the false flag even
                        // when it overflows; any other one first has its location set to a copy of
                        // itself and is then sized with the true flag.
                        if (presen instanceof SwimlaneIndependentPresentation
                            && ((SwimlaneIndependentPresentation) presen)
                                .isSwimlaneIndependent()) {
                            stateVertex.setSize(presen.getWidth(),
                                maxHeight,
                                false);
                        } else {
                            stateVertex.setLocation((Pnt2d) presen.getLocation()
                                .clone());
                            stateVertex.setSize(presen.getWidth(),
                                maxHeight,
                                true);
                        }
                    } else {
                        stateVertex.setSize(presen.getWidth(),
                            maxHeight,
                            false);
                    }
                }

                // When both partitions are found, setSize runs twice with the same width and
                // height, once for each partition check.
                if (endPartition != null) {
                    ISwimlanePresentation swimlanePresentation =
                        (ISwimlanePresentation) endPartition
                            .getPresentations()
                            .get(0);
                    double swimlaneMaxX = swimlanePresentation.getMaxX();
                    double endMaxX = presen.getLocation().x + presen.getWidth();
                    double swimlaneMaxY = swimlanePresentation.getMaxY();
                    double endMaxY = presen.getLocation().y + maxHeight;

                    if (endMaxX > swimlaneMaxX || endMaxY > swimlaneMaxY) {

                        if (presen instanceof SwimlaneIndependentPresentation
                            && ((SwimlaneIndependentPresentation) presen)
                                .isSwimlaneIndependent()) {
                            stateVertex.setSize(presen.getWidth(),
                                maxHeight,
                                false);
                        } else {
                            stateVertex.setLocation((Pnt2d) presen.getLocation()
                                .clone());
                            stateVertex.setSize(presen.getWidth(),
                                maxHeight,
                                true);
                        }
                    } else {
                        stateVertex.setSize(presen.getWidth(),
                            maxHeight,
                            false);
                    }
                }
                // With no partition, a data-flow object flow state tagged with a data-store ID is
                // widened to at least its minimum width, and every other state vertex keeps its
                // width.
                if (startPartition == null && endPartition == null) {

                    if (stateVertex instanceof IObjectFlowStatePresentation
                        && ObjectFlowStateUtil.isDataFlowDiagram(stateVertex
                            .getDiagram())) {
                        IObjectFlowStatePresentation objectFlowStatePresentation =
                            (IObjectFlowStatePresentation) stateVertex;

                        if (objectFlowStatePresentation
                            .getIDTaggedValueForDataStore() != null) {
                            stateVertex.setSize(Math.max(presen.getWidth(),
                                stateVertex.getMinWidth()), maxHeight, false);
                        } else {
                            stateVertex.setSize(presen.getWidth(),
                                maxHeight,
                                false);
                        }

                    } else {
                        stateVertex.setSize(presen.getWidth(),
                            maxHeight,
                            false);
                    }
                }
            } else {
                // Activity-diagram presentations that are not state vertices keep their current
                // width and take only the new height.
                presen.setWidth(presen.getWidth());
                presen.setHeight(maxHeight);
            }
            // resize runs after the size has been set, and adjustAttachedClients then receives the
            // bounds from before and after this pass.
            presen.resize();
            presen.adjustAttachedClients(oldBounds, presen.getBoundsRect());
        }
    }

}
