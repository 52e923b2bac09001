/*
 * Makes the selected label presentations as wide as the widest one, as reported by getMaxWidth.
 * Outside activity diagrams each label gets the new width, and also the same value as its height
 * when isAutoSizeStereotype holds. In activity diagrams, state vertices are resized through
 * setSize, whose third flag is true only when the widened shape would pass the right or bottom
 * edge of its vertical or horizontal partition and the vertex is not marked swimlane independent.
 * Every label then runs resize and adjustAttachedClients with its bounds from before the change.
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
import java.util.Iterator;

/**
 * プレゼンテーションの幅を一様にするコマンドです。
 */
public class AlignWidthCommand extends AlignSizeCommand {


    /**
     * {@inheritDoc}
     */
    @Override
    protected void resizePresentations(Collection list) {
        // Computed once over the whole collection before any item changes, so earlier resizes do
        // not alter the target width.
        double maxWidth = getMaxWidth(list);
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object o = i.next();
            // Items that are not labels are skipped entirely.
            if (o instanceof ILabelPresentation) {
                ILabelPresentation labelPre = (ILabelPresentation) o;
                // Captured before any setter runs, so adjustAttachedClients at the end can compare
                // the old and new bounds.
                Rectangle2d beforeRect = labelPre.getBoundsRect();
                labelPre.setAutoResize(false);
                if (!(labelPre.getDiagram() instanceof UActivityDiagram)) {
                    // Such labels become square, maxWidth by maxWidth.
                    if (isAutoSizeStereotype(labelPre)) {
                        labelPre.setHeight(maxWidth);
                    }
                    labelPre.setWidth(maxWidth);
                } else if (labelPre instanceof IStateVertexPresentation) { //アクティビティ図のとき
                    IStateVertexPresentation stateVertexPre = (IStateVertexPresentation) labelPre;
                    UActivityDiagram actDgm = (UActivityDiagram) labelPre.getDiagram();
                    // The false and true flags pick the vertical and the horizontal partition;
                    // either one, both or neither may be found.
                    UPartition verticalSwimlane = PartitionUtil.getPartition(actDgm, labelPre.getModel(), false);
                    UPartition horizontalSwimlane = PartitionUtil.getPartition(actDgm, labelPre.getModel(), true);
                    if (verticalSwimlane != null) {
                        //縦方向の泳道が存在するとき
                        ISwimlanePresentation vPsl = (ISwimlanePresentation) verticalSwimlane.getPresentations().get(0);
                        double maxX = vPsl.getMaxX();
                        double checkX = labelPre.getLocation().x + maxWidth;
                        double maxY = vPsl.getMaxY();
                        double checkY = labelPre.getLocation().y + labelPre.getHeight();
                        // Example: a vertex at x 300 widened to 120 has a right edge at 420; with
                        // a partition maxX of 400, the flag passed to setSize is true and the
                        // current location is kept, unless the vertex is swimlane independent.
                        if ((checkX > maxX || checkY > maxY )
                                && !(labelPre instanceof SwimlaneIndependentPresentation
                                        && ((SwimlaneIndependentPresentation) labelPre).isSwimlaneIndependent())) { //ステートが泳道外であるときで、かつ垂直
                                                                                                                    //データストアでないとき
                            stateVertexPre.setLocation((Pnt2d) labelPre.getLocation().clone());
                            stateVertexPre.setSize(maxWidth, labelPre.getHeight(), true);
                        } else { //ステートが泳道内であるときか垂直データストア
                            stateVertexPre.setSize(maxWidth, labelPre.getHeight(), false);
                        }
                    }
                    // This runs even when the vertical check has already resized the vertex, so a
                    // vertex in both kinds of partition gets setSize twice.
                    if (horizontalSwimlane != null) {
                        //横方向の泳道がが存在するとき
                        ISwimlanePresentation hPsl = (ISwimlanePresentation) horizontalSwimlane.getPresentations().get(0);
                        double checkX = labelPre.getLocation().x + maxWidth;
                        double maxX = hPsl.getMaxX();
                        double checkY = labelPre.getLocation().y + labelPre.getHeight();
                        double maxY = hPsl.getMaxY();
                        if ((checkX > maxX || checkY > maxY)
                                && !(labelPre instanceof SwimlaneIndependentPresentation
                                        && ((SwimlaneIndependentPresentation) labelPre).isSwimlaneIndependent())) { //ステートが泳道外であるときで、かつ水平
                                        //データストアでないとき
                            stateVertexPre.setLocation((Pnt2d) labelPre.getLocation().clone());
                            stateVertexPre.setSize(maxWidth, labelPre.getHeight(), true);
                        } else { //ステートが泳道内であるときか水平データストア
                            stateVertexPre.setSize(maxWidth, labelPre.getHeight(), false);
                        }
                    }
                    // With no partition, the vertex is resized with the flag false, whether or not
                    // it is a data-flow data store.
                    if (verticalSwimlane == null && horizontalSwimlane == null) {
                        //泳道上にないとき
                        if (stateVertexPre instanceof IObjectFlowStatePresentation
                                    && ObjectFlowStateUtil.isDataFlowDiagram(stateVertexPre.getDiagram())) { //そのステートがデータストアであるとき
                            if (((IObjectFlowStatePresentation) stateVertexPre).getIDTaggedValueForDataStore() != null) {
                                stateVertexPre.setSize(maxWidth, labelPre.getHeight(), false);
                            } else {
                                stateVertexPre.setSize(maxWidth, labelPre.getHeight(), false);
                            }
                        } else {
                            stateVertexPre.setSize(maxWidth, labelPre.getHeight(), false);
                        }
                    }
                } else {
                    // Activity-diagram labels that are not state vertices only take the new width;
                    // their height is written back unchanged.
                    labelPre.setWidth(maxWidth);
                    labelPre.setHeight(labelPre.getHeight());
                }

                labelPre.resize();
                labelPre.adjustAttachedClients(beforeRect, labelPre.getBoundsRect());
            }
        }
    }
}
