/*
 * Lets the user drag the right or bottom edge line of a swimlane in an activity diagram to resize
 * it. A left-button press uses findResizeTarget and isResizable to pick the edge view under the
 * cursor, and isResizable also stores the target swimlane. Each drag replaces the preview line,
 * which createResizeLine clamps to the minimum sizes; updateMinimumSize then recomputes those
 * minimums. On release, the preview or the cursor gives the new size, which is clamped, executed
 * as a ResizeSwimlaneCommand, and followed by resetState. The fields therefore carry state through
 * one press, drag and release sequence.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowLine;
import unnamed.BaseFigure;
import unnamed.CommandEvent;
import unnamed.ElementView;
import unnamed.OffsetElement;

public class ResizeSwimlaneMode extends DiagramMode {
	/**
	 * Edge view found at press time; it is null before a press and after resetState. Drag and
	 * release do nothing while isResizable rejects it.
	 */
	private ElementView targetLine = null;
	/**
	 * Set as a side effect of isResizable to the swimlane that PartitionUtil resolves for the
	 * edge's presentation, so it holds a value only after isResizable has returned true.
	 */
	private ISwimlanePresentation swimlane = null;
	/**
	 * Press position in model coordinates, tested against each knob rectangle.
	 */
	private Pnt2d pressPoint = new Pnt2d();
	private Pnt2d originalPressPoint = new Pnt2d();
	/**
	 * Unlike the press points, this holds raw event pixels; mouseDragged compares against it to
	 * find the drag direction for auto-scrolling.
	 */
	private Pnt2d lastMousePoint = new Pnt2d();
	/**
	 * -1 means no knob is grabbed; updateMinimumSize only changes the minimums when this is 0.
	 */
	private int knobIndex = -1;
	private ArrowLine previewLine = null;
	/**
	 * Lower bounds in model units for the preview line and the final size; they start at 10 and
	 * updateMinimumSize replaces them during a drag.
	 */
	private double minWidth = 10;
	private double minHeight = 10;
	private static final Logger logger = LoggerFactory.getLogger(ResizeSwimlaneMode.class);

	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		// Set before the button filter, so any button press marks the button as pressed;
		// mouseReleased clears it.
		buttonPressed = true;
		if(!MouseEventFilter.isLeftButton(e))
			return;

		// Double clicks are ignored, so a second click of a double click never starts a resize.
		if(e.getClickCount() > 1)
			return;
		stopEditing(e, false);
		drawingLayer.repaint();
		// Converted to model units so it can be compared with the model-space knob rectangles
		// below.
		pressPoint.x = coordinateConverter.toModelX(e.getX());
		pressPoint.y = coordinateConverter.toModelY(e.getY());
		originalPressPoint.x = pressPoint.x;
		originalPressPoint.y = pressPoint.y;
		lastMousePoint.x = e.getX();
		lastMousePoint.y = e.getY();
		// The search also sets swimlane through isResizable, which getKnobRect needs just below.
		targetLine = findResizeTarget(e);
		if(!isResizable(targetLine))
			return;
		Pnt2d[] nodes = ((BaseFigure)targetLine).getPoints();
		for(int i = 0; i < nodes.length; i++) {
			Rectangle2d knobRect = getKnobRect(nodes[i]);
			if(knobRect != null && knobRect.contains(pressPoint.x, pressPoint.y)) {
				knobIndex = i;
				logger.debug("knobNum = {}", knobIndex);
			} else {
				// A point whose knob rectangle misses the press resets knobIndex and ends the
				// method, leaving the event unconsumed.
				knobIndex = -1;
				logger.debug("knobNum = {}", knobIndex);
				return;
			}
		}
		// Reached only when every edge point's knob rectangle contained the press.
		e.consume();
	}


	/**
	 * Scans the diagram's swimlanes that have the same orientation as the current one and keeps
	 * the largest distance-to-this-lane plus default length as lastKnob. For example, distances 0
	 * and 120 with default length 100 give max(100, 220) = 220. For knob 0, a horizontal lane gets
	 * minWidth = lastKnob and minHeight = its default span, and a vertical lane gets them swapped.
	 * Other knob indexes keep the previous minimums. The diagram must be a UActivityDiagram.
	 */
	private void updateMinimumSize() {
		List swimlanes = PartitionUtil.getSwimlanes((UActivityDiagram)getDiagram());
		double lastKnob = 0;
		boolean isHorizontal = swimlane.isHorizontal();
		for(Iterator iter =  swimlanes.iterator(); iter.hasNext(); ) {
			ISwimlanePresentation swimlane1 = (ISwimlanePresentation)iter.next();
			if(swimlane1.isHorizontal() == isHorizontal) {
				lastKnob = Math.max(lastKnob, PartitionUtil.getDistance(swimlane1, swimlane) + swimlane1.getDefaultLength());
			}
		}
		switch(knobIndex) {
			case 0:
				if(isHorizontal) {
					minHeight = swimlane.getDefaultSpan();
					minWidth = lastKnob;
				} else {
					minHeight = lastKnob;
					minWidth = swimlane.getDefaultSpan();
				}
				logger.debug("ref: knobNum = {}", knobIndex);
				break;
			default:
				logger.debug("ref: knobNum = {}", knobIndex);
				break;
		}
	}


	/**
	 * Accepts only an OffsetElement whose PresentationHolder presents an ISwimlanePresentation. A
	 * bottom line of a partition without a super partition is rejected. Otherwise the line must be
	 * a right line, or a bottom line while the diagram's bottom line is not locked. On acceptance
	 * it overwrites swimlane, which the rest of the mode relies on.
	 */
	private boolean isResizable(ElementView line) {
		if(line == null)
			return false;
		IUPresentation p = ((PresentationHolder)line.getHolder()).getPresentation();
		if(line instanceof OffsetElement && p instanceof ISwimlanePresentation) {
			if(p instanceof ISwimlanePresentation) {
				ISwimlanePresentation swimlanePresentation = (ISwimlanePresentation)p;
				if(swimlanePresentation.getPartition().getSuperPartition() == null && isBottomLine(line))
					return false;
				else if((PartitionUtil.isBottomLineLocked((UActivityDiagram)swimlanePresentation.getDiagram()) || !isBottomLine(line)) && !isRightLine(line)) {
					return false;
				}
				swimlane = PartitionUtil.getTargetSwimlane((ISwimlanePresentation)p);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Builds the grab area around one edge point: a strip 10 units thick, centred on the point,
	 * and as long as the lane's width or height. For example, a horizontal lane of width 200 and a
	 * right-line node at (50, 80) give a rectangle at (-50, 75) of size 200 by 10. It returns null
	 * when the target is neither a right line nor a bottom line.
	 */
	private Rectangle2d getKnobRect(Pnt2d node) {
		Rectangle2d knobRect = null;
		if(isRightLine(targetLine))
			if(swimlane.isHorizontal()) {
				knobRect = new Rectangle2d(node.x - swimlane.getWidth() / 2, node.y - 5, swimlane.getWidth(), 10);
			} else {
				knobRect = new Rectangle2d(node.x - 5, node.y - swimlane.getHeight() / 2, 10, swimlane.getHeight());
			}
		else
			if(isBottomLine(targetLine))
				if(swimlane.isHorizontal()) {
					knobRect = new Rectangle2d(node.x - 5, node.y - swimlane.getHeight() / 2, 10, swimlane.getHeight());
				} else {
					knobRect = new Rectangle2d(node.x - swimlane.getWidth() / 2, node.y - 5, swimlane.getWidth(), 10);
				}
		return knobRect;
	}

	/**
	 * Identifies the line by its holder's part name; a null line gives false, and a non-null line
	 * must have a non-null part name.
	 */
	private static boolean isBottomLine(ElementView line) {
		if(line == null)
			return false;
		if(((PresentationHolder)line.getHolder()).getPartName().toString().equals("bottomLine"))
			return true;
		else
			return false;
	}
	/**
	 * Same test as isBottomLine, for the part name rightLine.
	 */
	private static boolean isRightLine(ElementView line) {
		if(line == null)
			return false;
		if(((PresentationHolder)line.getHolder()).getPartName().toString().equals("rightLine"))
			return true;
		else
			return false;
	}

	/**
	 * Builds the preview line across the swimlane at the dragged coordinate, clamped so the lane
	 * cannot shrink too far. For a right line, the coordinate is at least the lane start plus the
	 * larger of the minimum size and span plus nested span. For example, with a vertical lane minX
	 * 0, minWidth 10, span 80, nested span 40 and drag x 50, x becomes max(50, max(10, 120)) =
	 * 120. For a bottom line only the minimum size applies.
	 */
	private OffsetElement createResizeLine(BaseFigure figure, double x, double y) {
		PresentationHolder holder = (PresentationHolder)targetLine.getHolder();
		Pnt2d nodes[] = {
				new Pnt2d(), new Pnt2d()
		};
		if(holder.getPartName().equals("rightLine")) {
			if(swimlane.isHorizontal()) {
				y = Math.max(y, Math.max(swimlane.getMinY() + minHeight, swimlane.getMinY() + swimlane.getSpan() + PartitionUtil.getNestedSpan(swimlane)));
				nodes[0].set(swimlane.getMinX(), y);
				nodes[1].set(swimlane.getMaxX(), y);
			} else {
				x = Math.max(x, Math.max(swimlane.getMinX() + minWidth, swimlane.getMinX() + swimlane.getSpan() + PartitionUtil.getNestedSpan(swimlane)));
				nodes[0].set(x, swimlane.getMinY());
				nodes[1].set(x, swimlane.getMaxY());
			}
		} else if(holder.getPartName().equals("bottomLine")) {
			if(swimlane.isHorizontal()) {
				x = Math.max(x, swimlane.getMinX() + minWidth);
				nodes[0].set(x, swimlane.getMinY());
				nodes[1].set(x, swimlane.getMaxY());
			} else {
				y = Math.max(y, swimlane.getMinY() + minHeight);
				nodes[0].set(swimlane.getMinX(), y);
				nodes[1].set(swimlane.getMaxX(), y);
			}
		}
		OffsetElement line = new OffsetElement(nodes);
		line.setLineStyle(3);
		return line;
	}

	public void mouseDragged(MouseEvent e) {
		// The four flags tell autoScroll which directions it may scroll; each starts true and is
		// cleared by edge orientation, minimum size and drag direction.
		boolean canLeft = true;
		boolean canRight = true;
		boolean canUp = true;
		boolean canDown = true;
		if(!MouseEventFilter.isLeftButton(e))
			return;
		if(!isResizable(targetLine))
			return;
		// The old preview is removed before a new one is added, so the layer holds at most one
		// preview.
		if(previewLine != null)
			drawingLayer.removeFigure(previewLine);
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		PresentationHolder holder = (PresentationHolder)targetLine.getHolder();
		Pnt2d loc = swimlane.getLocation();
		// On a right line of a horizontal lane only vertical scrolling remains, and upward
		// scrolling stops once the cursor is less than minHeight below the lane's top.
		if(holder.getPartName().equals("rightLine")) {
			if(swimlane.isHorizontal()) {
				if(coordinateConverter.toModelY(e.getY()) - loc.getY() < minHeight)
					canUp = false;
				canRight = canLeft = false;
			} else {
				// the result of this check is not used
				if(coordinateConverter.toModelX(e.getX()) - loc.getX() < minWidth) {
				}
				canUp = canDown = false;
			}
		} else if(holder.getPartName().equals("bottomLine")) {
			// A bottom line mirrors this: a horizontal lane keeps only horizontal scrolling and
			// stops leftward scrolling inside minWidth, and a vertical lane keeps only vertical
			// scrolling and stops upward scrolling inside minHeight.
			if(swimlane.isHorizontal()) {
				if(coordinateConverter.toModelX(e.getX()) - loc.getX() < minWidth)
					canLeft = false;
				canUp = canDown = false;
			} else {
				if(coordinateConverter.toModelY(e.getY()) - loc.getY() < minHeight)
					canUp = false;
				canRight = canLeft = false;
			}
		}
		// Comparing pixels with the previous event allows scrolling only in the direction of
		// motion; an unchanged coordinate counts as moving left or up.
		if(e.getX() > lastMousePoint.x)
			canLeft = false;
		else
			canRight = false;
		if(e.getY() > lastMousePoint.y)
			canUp = false;
		else
			canDown = false;
		autoScroll(e, canLeft, canRight, canUp, canDown);
		// The preview is built before updateMinimumSize, so this event's clamp uses the minimums
		// from the previous drag, or the initial 10 on the first drag.
		previewLine = createResizeLine((BaseFigure)targetLine, x, y);
		drawingLayer.addFigure(previewLine);
		updateMinimumSize();
		// Stored after the direction check so the next event compares against this one.
		lastMousePoint.x = e.getX();
		lastMousePoint.y = e.getY();
		editStateManager.repaint();
		editStateManager.repaint();
		e.consume();
	}
	public void mouseReleased(MouseEvent e) {
		buttonPressed = false;
		if(!isResizable(targetLine))
			return;
		// Without a drag there is no preview, so a plain press and release changes nothing.
		if(previewLine == null)
			return;
		PresentationHolder holder = (PresentationHolder)targetLine.getHolder();
		double width = swimlane.getWidth();
		double height = swimlane.getHeight();
		double resizeWidth = 0;
		double resizeHeight = 0;
		Pnt2d loc = swimlane.getLocation();
		// Right-line sizes come from the clamped preview line. Bottom-line sizes come straight
		// from the cursor, so only the minWidth and minHeight clamp below applies to them. For
		// example, a vertical lane at x 100 with the preview at x 250 gets width 150.
		if(holder.getPartName().equals("rightLine")) {
			if(swimlane.isHorizontal()) {
				resizeWidth = width;
				resizeHeight = previewLine.getPoints()[0].getY() - loc.getY();
			} else {
				resizeWidth = previewLine.getPoints()[0].getX() - loc.getX();
				resizeHeight = height;
			}
		} else if(holder.getPartName().equals("bottomLine")) {
			if(swimlane.isHorizontal()) {
				resizeWidth = coordinateConverter.toModelX(e.getX()) - loc.getX();
				resizeHeight = height;
			} else {
				resizeWidth = width;
				resizeHeight = coordinateConverter.toModelY(e.getY()) - loc.getY();
			}
		}
		if(resizeWidth < minWidth)
			resizeWidth = minWidth;
		if(resizeHeight < minHeight)
			resizeHeight = minHeight;
		ResizeSwimlaneCommand command = new ResizeSwimlaneCommand();
		command.setSwimlane(swimlane);
		command.setSize(resizeWidth, resizeHeight);
		command.setLocation(loc);
		// The delta records only the height change for horizontal lanes and only the width change
		// for vertical ones; for example, a height change from 100 to 140 gives (0, 40).
		if(swimlane.isHorizontal())
			command.setDelta(new Vec2d(0, resizeHeight - height));
		else
			command.setDelta(new Vec2d(resizeWidth - width, 0));
		executeCommand(new CommandEvent(e.getSource(), e.getID(), "ResizeSwimlane", command, e.getModifiers()));
		selectPresentations(new IUPresentation[]{
			swimlane
		}, e);
		// Must come after the command and selection, because it nulls swimlane and targetLine.
		resetState();
	}

	/**
	 * Returns the mode to idle by removing any preview figure and clearing the target, swimlane
	 * and knob, so the next press starts fresh.
	 */
	protected void resetState() {
		if(previewLine != null) {
			drawingLayer.removeFigure(previewLine);
			previewLine = null;
		}
		swimlane = null;
		targetLine = null;
		knobIndex = -1;
		editStateManager.clearStatus();
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Returns the first view, in findFigures order, that has a line name and passes isResizable.
	 */
	private ElementView findResizeTarget(MouseEvent e) {
		List views = findFigures(e, 1, false);
		for(int i = 0; i < views.size(); i++) {
			ElementView view = (ElementView)views.get(i);
			// Views without a part name are skipped before isResizable, whose line checks read
			// that name.
			if(((PresentationHolder)view.getHolder()).getPartName() != null && isResizable(view))
				return view;
		}
		return null;
	}
}
