/*
 * Sets the width and height of each selected label presentation to one size the user types into a
 * size dialog; it fills in the resizePresentations step of AlignSizeCommand. The entered size is
 * first raised to the label's own minimum size, then to a bound worked out from its minimum resize
 * extents. If shrinking would cut into those extents, the label is shifted first. The size is then
 * applied in one of three ways: a square for layout targets, swimlane-checked setSize calls for
 * state vertices in activity diagrams, and setWidth and setHeight for everything else. Each
 * changed label is then refit, and the clients attached to it follow from its old bounds to its
 * new ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.SizeInputDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

/**
 * 高さと幅を揃えるコマンドクラス.
 */
public class AlignBothCommand extends AlignSizeCommand {

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.AlignSizeCommand#resizePresentations(Collection)
     */
    @Override
    protected void resizePresentations(Collection presentations) {
	// The dialog is owned by the main window's JFrame; the cast expects the main frame's component
	// to be an AppWindow.
	NamedComponent comp = (NamedComponent)AppContext.application.getMainFrame()
		.getComponent();
	SizeInputDialog dlg = new SizeInputDialog(
		presentations, (JFrame) ((AppWindow) comp).getFrame());
	dlg.setVisible(true);
	Pnt2d inputSize = dlg.getInputSize();
	// The size is read as soon as setVisible returns. A null size means no size was given, and
	// then no presentation is touched.
	if (inputSize == null) {
	    return;
	}

	for (Iterator it = presentations.iterator(); it.hasNext();) {
	    Object o = it.next();
	    // Only label presentations are resized, and every other selected item is skipped.
	    if (!(o instanceof ILabelPresentation)) {
		continue;
	    }
	    ILabelPresentation label = (ILabelPresentation) o;
	    // A label that already has exactly the entered width and height keeps its auto-resize
	    // flag, its position and its attached clients as they are.
	    if (label.getWidth() != inputSize.x
		    || label.getHeight() != inputSize.y) {
		double width = inputSize.x;
		double height = inputSize.y;
		// The bounds are captured before anything changes, so that adjustAttachedClients at the
		// end gets the true old rectangle.
		Rectangle2d currentRect = label.getBoundsRect();
		label.setAutoResize(false);
		// The entered size is clamped up to the label's own minimum width and height.
		if (width < label.getMinWidth()) {
		    width = label.getMinWidth();
		}
		if (height < label.getMinHeight()) {
		    height = label.getMinHeight();
		}

		double minimumLeftWidth = minLeftWidth(label);
		double minimumRightWidth = minRightWidth(label);
		double minimumUpHeight = minUpHeight(label);
		double minimumDownHeight = minDownHeight(label);
		// The bound is the sum of the left and right extents minus the current width: for example,
		// left 60, right 70 and width 100 give 30. The same is done for height.
		double minWidth = minimumLeftWidth + minimumRightWidth
			- label.getWidth();
		double minHeight = minimumUpHeight + minimumDownHeight
			- label.getHeight();

		// The final width is the larger of the clamped input and that bound, and the height is
		// chosen the same way.
		if (width > minWidth) {
		    minWidth = width;
		}
		if (height > minHeight) {
		    minHeight = height;
		}

		//自分のサイズは縮小だが最小サイズを割ってしまう場合。
		if (minWidth < label.getWidth() && minimumRightWidth > minWidth) {
		    //必要に応じてロケーションを変更。
		    double xPos = label.getLocation().x;
		    // The left edge moves right by the amount the new width falls short of the right
		    // extent: for example, a right extent of 70 and a new width of 50 shift x by 20.
		    xPos = xPos + minimumRightWidth - minWidth;
		    label.getLocation().set(xPos, label.getLocation().y);
		}
		//自分のサイズは縮小だが最小サイズを割ってしまう場合。
		if (minHeight < label.getHeight() && minimumDownHeight > minHeight) {
		    //必要に応じてロケーションを変更。
		    double yPos = label.getLocation().y;
		    // The same shift is applied downward when the new height falls short of the down
		    // extent.
		    yPos = yPos + minimumDownHeight - minHeight;
		    label.getLocation().set(label.getLocation().x, yPos);
		}

		// Layout targets become a square whose side is the larger of the two results: for example,
		// 120 by 80 becomes 120 by 120.
		if (!isLayoutTarget((IUPresentation)label)) {
		    // Outside activity diagrams the size is set directly.
		    if (!(label.getDiagram() instanceof UActivityDiagram)) {
		    	label.setWidth(minWidth);
			    label.setHeight(minHeight);
		    } else {
		        // State vertices are sized through setSize once for each swimlane partition they
		        // belong to, so a vertex in both a horizontal and a vertical lane gets two calls.
		        if (label instanceof IStateVertexPresentation) {
		            IStateVertexPresentation stateVertexPresentation = (IStateVertexPresentation) label;

		            UActivityDiagram diagram
		            	= (UActivityDiagram) label.getDiagram();
		            UPartition horizontal = PartitionUtil.getPartition(
		                    diagram, label.getModel(), false);
		            UPartition vertical = PartitionUtil.getPartition(
		                    diagram, label.getModel(), true);

		            // 横方向スイムレーンチェック
		            if (horizontal != null) {
		            	// The partition's first presentation is used as its swimlane shape.
		            	ISwimlanePresentation presentation
		            		= (ISwimlanePresentation) horizontal.getPresentations()
		                    .get(0);
		            	double maxSwimlaneXPos = presentation.getMaxX();
		            	double maxXPos = label.getLocation().x + minWidth;

		                double maxSwimlaneYPos = presentation.getMaxY();
		                double maxYPos = label.getLocation().y + minHeight;

		                // If the new bottom-right corner passes the lane's maximum x or y, a
		                // vertex that is not swimlane-independent gets its location set to a copy
		                // of itself and a setSize call with true. Every other case passes false.
		                if (maxXPos > maxSwimlaneXPos || maxYPos > maxSwimlaneYPos) {
		                    if (!(label instanceof SwimlaneIndependentPresentation) || !((SwimlaneIndependentPresentation)label).isSwimlaneIndependent()) {
		                        stateVertexPresentation.setLocation((Pnt2d)label.getLocation().clone());
		                        stateVertexPresentation.setSize(minWidth, minHeight, true);
		                    } else {
		                        stateVertexPresentation.setSize(minWidth, minHeight, false);
		                    }
		                } else {
		                    stateVertexPresentation.setSize(minWidth, minHeight, false);
		                }
		            }

		            // 縦方向スイムレーンチェック
		            if (vertical != null) {
		            	// This is the same check as above, made against the vertical swimlane.
		            	ISwimlanePresentation presentation
		            		= (ISwimlanePresentation) vertical.getPresentations()
		                    .get(0);
		            	double maxSwimlaneXPos = presentation.getMaxX();
		            	double maxXPos = label.getLocation().x + minWidth;

		                double maxSwimlaneYPos = presentation.getMaxY();
		                double maxYPos = label.getLocation().y + minHeight;

		                if (maxXPos > maxSwimlaneXPos || maxYPos > maxSwimlaneYPos) {
		                    if (!(label instanceof SwimlaneIndependentPresentation) || !((SwimlaneIndependentPresentation)label).isSwimlaneIndependent()) {
		                        stateVertexPresentation.setLocation((Pnt2d)label.getLocation().clone());
		                        stateVertexPresentation.setSize(minWidth, minHeight, true);
		                    } else {
		                        stateVertexPresentation.setSize(minWidth, minHeight, false);
		                    }
		                } else {
		                    stateVertexPresentation.setSize(minWidth, minHeight, false);
		                }
		            }

		            // スイムレーンとは関係なし
		            if (horizontal == null && vertical == null) {
		                // A vertex in no swimlane is sized with false. An object flow state on a
		                // data flow diagram whose data-store ID tagged value is set keeps at least
		                // its own minimum width.
		                boolean isDataStore
		                        = stateVertexPresentation instanceof IObjectFlowStatePresentation
		                        && ObjectFlowStateUtil.isDataFlowDiagram(
		                                stateVertexPresentation.getDiagram());
		                if (isDataStore) {
		                    Object location = ((IObjectFlowStatePresentation) stateVertexPresentation).getIDTaggedValueForDataStore();
		                    if (location != null) {
		                        double minWidth2 = Math.max(minWidth,
		                        		stateVertexPresentation.getMinWidth());
		                        stateVertexPresentation.setSize(
		                                minWidth2, minHeight, false);
		                    } else {
		                        stateVertexPresentation.setSize(
		                                minWidth, minHeight, false);
		                    }
		                } else {
		                	stateVertexPresentation.setSize(
		                            minWidth, minHeight, false);
		                }
		            }
		        } else {
		            // Labels in activity diagrams that are not state vertices are sized directly.
		            label.setWidth(minWidth);
		            label.setHeight(minHeight);
		        }
		    }
		} else {
		    if (minWidth > minHeight) {
		        label.setWidth(minWidth);
		        label.setHeight(minWidth);
		    } else {
		        label.setWidth(minHeight);
		        label.setHeight(minHeight);
		    }
		}

		// The refit runs after the new size is set, and then attached clients are moved from the
		// bounds captured before any change to the final bounds.
		label.resize();
		label.adjustAttachedClients(currentRect, label.getBoundsRect());
	    }
	}
    }

    /**
     * These helpers give the per-side extents used for the bound above; left and right always come
     * straight from the label.
     */
    private double minLeftWidth(ILabelPresentation label) {
	return label.getMinResizeLeftWidth();
    }
    
    private double minRightWidth(ILabelPresentation label) {
	return label.getMinResizeRightWidth();
    }
    
    /**
     * Requirement presentations use their own alignment extents for up and down, and every other
     * label uses its resize extents.
     */
    private double minUpHeight(ILabelPresentation label) {
    if(label instanceof IRequirementPresentation){
        return ((IRequirementPresentation)label).getMinAlignSizeUpHeight();
    }
	return label.getMinResizeUpHeight();
    }
    
    private double minDownHeight(ILabelPresentation label) {
        if(label instanceof IRequirementPresentation){
            return ((IRequirementPresentation)label).getMinAlignSizeDownHeight();
        }
		return label.getMinResizeDownHeight();
	    }
}
