/*
 * Scrolls an ActiveViewFrame canvas so that the pointer or a group of selected rectangles stays
 * visible. The edge auto-scroll moves the canvas by a capped step when a point enters a margin
 * band. The rectangle methods measure the union box of the selection in model space, convert it to
 * view pixels and shift the canvas just past the overflowing edge. Each path fills the one reused
 * scrollOffset in view pixels, divides by the converter's scale to get model units, then calls
 * scrollBy followed by updateView. The selectedRects list is also reused and is cleared at the
 * start of each selection call.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CoordinateConverter;

public class CanvasAutoScroller {

	protected ActiveViewFrame canvas;
	
	/**
	 * Reused by every scroll path and reset to (0,0) before each computation, so an axis whose
	 * condition does not fire contributes no movement.
	 */
	private Vec2d scrollOffset;
	
	/**
	 * Reusable buffer for the filtered selection; its contents are only valid during one call.
	 */
	private List selectedRects;

	/**
	 * Width in view pixels of the trigger band. It is used at both the left and right edges, and
	 * TOP_MARGIN is used at both the top and bottom.
	 */
	protected static final double LEFT_MARGIN = 35.0;

	protected static final double TOP_MARGIN = 35.0;

	/**
	 * Largest step magnitude, in view pixels and before scaling, that one auto-scroll call may
	 * request on each axis.
	 */
	private static final double MAX_SCROLL_OFFSET = 55.0;
	
	private static final Logger logger =
			LoggerFactory.getLogger(CanvasAutoScroller.class);
	

	
	public CanvasAutoScroller(ActiveViewFrame canvas) {
		this.canvas =canvas;
	}
	
	
	public void autoScrollForMouse(MouseEvent e, boolean left, boolean right,
		boolean top, boolean bottom) {

		autoScrollToPoint(e.getX(), e.getY(), left, right, top, bottom);
	}
	
	/**
	 * Example with a canvas 800 wide at scale 1: x=10 with left set gives max(10-35, -55) = -25.
	 * x=-40 is clamped to -55. x=790 with right set gives min(790-765, 55) = 25. The flags let a
	 * caller allow only some directions.
	 */
	public void autoScrollToPoint(double x, double y, boolean left,
		boolean right, boolean top, boolean bottom) {

		double minScreenX = 0.0 + LEFT_MARGIN;
		double minScreenY = 0.0 + TOP_MARGIN;
		double maxScreenX = canvas.getCanvasSize().getWidth() - LEFT_MARGIN;
		double maxScreenY = canvas.getCanvasSize().getHeight() - TOP_MARGIN;

		boolean moved = false;
		if (scrollOffset == null) {
			scrollOffset = new Vec2d();
		}
		scrollOffset.set(0, 0);
		// The left test runs before the right test, so if the canvas is narrower than two margins
		// and both apply, the left scroll wins. The same holds for top over bottom.
		if (x < minScreenX && left) {
			scrollOffset.x = Math.max(x - LEFT_MARGIN, -MAX_SCROLL_OFFSET);
			moved = true;
		} else if (x > maxScreenX && right) {
			scrollOffset.x = Math.min(x - maxScreenX, MAX_SCROLL_OFFSET);
			moved = true;
		}

		if (y < minScreenY && top) {
			scrollOffset.y = Math.max(y - TOP_MARGIN, -MAX_SCROLL_OFFSET);
			moved = true;
		} else if (y > maxScreenY && bottom) {
			scrollOffset.y = Math.min(y - maxScreenY, MAX_SCROLL_OFFSET);
			moved = true;
		}

		if (moved) {
			// Moves half the pixel step, converted to model units. For example, -25 pixels at
			// scale 2 becomes -25 * 0.5 / 2 = -6.25.
			scrollOffset.scale(0.5 / canvas.getCoordinateConverter().getScale());
			canvas.scrollBy(scrollOffset);
			canvas.updateView();
			logger.debug("canvas scrolled");
		}
	}
	
	/**
	 * Keeps only RectPresentation entries. An empty array returns at once, and a null array would
	 * throw at p.length.
	 */
	public void scrollToRects(IUPresentation[] p, MouseEvent e) {

		if (p.length == 0) {
			return;
		}

		if (selectedRects == null) {
			selectedRects = new ArrayList();
		} else {
			selectedRects.clear();
		}
		for (int i = 0; i < p.length; i++) {
			if (p[i] instanceof RectPresentation) {
				selectedRects.add(p[i]);
			}
		}
		if (selectedRects.isEmpty() == false) {
			scrollListToMouse(selectedRects, e);
		}
	}
	
	/**
	 * boundsOf casts each kept entry to RectPresentation, so every IRectPresentation passed here
	 * must also be a RectPresentation.
	 */
	public void scrollToRectsAt(IUPresentation[] p, double x, double y) {

		if (p.length == 0) {
			return;
		}

		if (selectedRects == null) {
			selectedRects = new ArrayList();
		} else {
			selectedRects.clear();
		}
		for (int i = 0; i < p.length; i++) {
			if (p[i] instanceof IRectPresentation) {
				selectedRects.add(p[i]);
			}
		}
		if (selectedRects.isEmpty() == false) {
			scrollListToPoint(selectedRects, x, y);
		}
	}
	
	private void scrollListToMouse(List list, MouseEvent e) {

		scrollListToPoint(list, e.getX(), e.getY());
	}
	
	/**
	 * Scrolls only when the selection's view box overflows an edge and the point is inside that
	 * edge's margin band. The offset brings the box edge 5 pixels inside the canvas.
	 */
	private void scrollListToPoint(List list, double x, double y) {

		double sMinX = 0.0;
		double sMinY = 0.0;
		double sMaxX = canvas.getCanvasSize().getWidth();
		double sMaxY = canvas.getCanvasSize().getHeight();

		// The bounds are in model coordinates and are converted to view pixels below, so they can
		// be compared with the canvas size.
		double[] bounds = boundsOf(list);

		CoordinateConverter cc = canvas.getCoordinateConverter();
		double psMinX = cc.toViewX(bounds[0]);
		double psMinY = cc.toViewY(bounds[1]);
		double psMaxX = cc.toViewX(bounds[2]);
		double psMaxY = cc.toViewY(bounds[3]);

		boolean moved = false;
		if (scrollOffset == null) {
			scrollOffset = new Vec2d();
		}
		scrollOffset.set(0, 0);

		if (logger.isDebugEnabled()) {
			logger.debug("psMinX ={}",psMinX);
			logger.debug("psMinY ={}",psMinY);
			logger.debug("psMaxX ={}",psMaxX);
			logger.debug("psMaxY ={}",psMaxY);
	
			logger.debug("canvasMinX ={}",sMinX);
			logger.debug("canvasMinY ={}",sMinY);
			logger.debug("canvasMaxX ={}",sMaxX);
			logger.debug("canvasMaxY ={}",sMaxY);
		}

		if (psMinX < sMinX && psMaxX > sMaxX) {
			// wider than the canvas on both sides: no horizontal move
		} else if (psMinX < sMinX && x < sMinX + LEFT_MARGIN) {
			// Example: psMinX = -20 and x = 10, which is less than 35, give an offset of -5 - (0 -
			// (-20)) = -25 pixels, so the left edge lands 5 pixels inside the canvas.
			moved = true;
			scrollOffset.x = -5.0 - (sMinX - psMinX);
		} else if (psMaxX > sMaxX && x > sMaxX - LEFT_MARGIN) {
			moved = true;
			scrollOffset.x = 5.0 + (psMaxX - sMaxX);
		}
		if (psMinY < sMinY && psMaxY > sMaxY) {
			// taller than the canvas on both sides: no vertical move
		} else if (psMinY < sMinY && y < sMinY + TOP_MARGIN) {
			moved = true;
			scrollOffset.y = -5.0 - (sMinY - psMinY);
		} else if (psMaxY > sMaxY && y > sMaxY - TOP_MARGIN) {
			moved = true;
			scrollOffset.y = 5.0 + (psMaxY - sMaxY);
		}
		if (moved) {
			// The full pixel offset is converted to model units, unlike the halved auto-scroll
			// step.
			scrollOffset.scale(1.0 / cc.getScale());
			canvas.scrollBy(scrollOffset);
			canvas.updateView();
			logger.debug("canvas moved");
		}
	}


	/**
	 * Returns {minX, minY, maxX, maxY} of the union of all entries' boxes. An empty list yields
	 * {+inf, +inf, -inf, -inf}, which callers avoid by checking for an empty list first. Any entry
	 * that is not a RectPresentation throws ClassCastException.
	 */
	public static double[] boundsOf(List list) {

		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < list.size(); i++) {
			RectPresentation rp = (RectPresentation) list.get(i);

			double pleft = rp.getMinX();
			double ptop = rp.getMinY();
			double pright = rp.getMaxX();
			double pbottom = rp.getMaxY();
			if (pleft < minX) {
				minX = pleft;
			}
			if (pright > maxX) {
				maxX = pright;
			}
			if (ptop < minY) {
				minY = ptop;
			}
			if (pbottom > maxY) {
				maxY = pbottom;
			}
		}

		return new double[] { minX, minY, maxX, maxY };
	}
	
	/**
	 * Same union as boundsOf, but over each entry's getTextScrollRect instead of its own bounds.
	 */
	public static double[] textBoundsOf(List list) {

		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < list.size(); i++) {
			RectPresentation rp = (RectPresentation) list.get(i);

			Rectangle2d r = rp.getTextScrollRect();
			double pleft = r.getMinX();
			double ptop = r.getMinY();
			double pright = r.getMaxX();
			double pbottom = r.getMaxY();
			if (pleft < minX) {
				minX = pleft;
			}
			if (pright > maxX) {
				maxX = pright;
			}
			if (ptop < minY) {
				minY = ptop;
			}
			if (pbottom > maxY) {
				maxY = pbottom;
			}
		}

		return new double[] { minX, minY, maxX, maxY };
	}


	/**
	 * Unlike scrollToRectsAt, there is no pointer condition here: the rectangles' text areas are
	 * pushed into view wherever they overflow.
	 */
	public void fitRects(IUPresentation[] p) {

		if (p.length == 0) {
			return;
		}

		if (selectedRects == null) {
			selectedRects = new ArrayList();
		} else {
			selectedRects.clear();
		}
		for (int i = 0; i < p.length; i++) {
			if (p[i] instanceof IRectPresentation) {
				selectedRects.add(p[i]);
			}
		}
		if (selectedRects.isEmpty() == false) {
			fitListInCanvas(selectedRects);
		}
	}
	
	/**
	 * Shifts the canvas so that the union of text rectangles sits 5 pixels inside whichever edges
	 * it crosses.
	 */
	private void fitListInCanvas(List list) {

		double sMinX = 0.0;
		double sMinY = 0.0;
		double sMaxX = canvas.getCanvasSize().getWidth();
		double sMaxY = canvas.getCanvasSize().getHeight();

		double[] bounds = textBoundsOf(list);

		CoordinateConverter cc = canvas.getCoordinateConverter();
		double psMinX = cc.toViewX(bounds[0]);
		double psMinY = cc.toViewY(bounds[1]);
		double psMaxX = cc.toViewX(bounds[2]);
		double psMaxY = cc.toViewY(bounds[3]);

		boolean moved = false;
		if (scrollOffset == null) {
			scrollOffset = new Vec2d();
		}
		scrollOffset.set(0, 0);

		logger.debug("psMinX ={}",psMinX);
		logger.debug("psMinY ={}",psMinY);
		logger.debug("psMaxX ={}",psMaxX);
		logger.debug("psMaxY ={}",psMaxY);

		logger.debug("canvasMinX ={}",sMinX);
		logger.debug("canvasMinY ={}",sMinY);
		logger.debug("canvasMaxX ={}",sMaxX);
		logger.debug("canvasMaxY ={}",sMaxY);

		if (sMaxX < psMaxX) {
			moved = true;
			scrollOffset.x = 5.0 + (psMaxX - sMaxX);
		}
		if (sMaxY < psMaxY) {
			moved = true;
			scrollOffset.y = 5.0 + (psMaxY - sMaxY);
		}
		// The min checks run after the max checks. If the box overflows both sides of an axis, the
		// min value overwrites the max value. For example, psMinX = -10 and psMaxX = 900 on an
		// 800-wide canvas end with an offset of -15, so the left edge is shown.
		if (sMinX > psMinX) {
			moved = true;
			scrollOffset.x = -5.0 - (sMinX - psMinX);
		}
		if (sMinY > psMinY) {
			moved = true;
			scrollOffset.y = -5.0 - (sMinY - psMinY);

		}
		if (moved) {
			scrollOffset.scale(1.0 / cc.getScale());
			canvas.scrollBy(scrollOffset);
			canvas.updateView();
			logger.debug("canvas moved");
		}
	}
	
}
