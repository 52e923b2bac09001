package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import com.fenralia.astah.extension.gsn.model.IGoalPresentation;

import java.util.List;

/**
 * Aligns the selected node positions.
 */
public class PresentationAligner {

	/**
	 * Moves the selected nodes to top left corner of diagram.
	 *
	 */
	public void alignToOrigin(List list) {

		if(list == null) {
			return;
		}

		moveAll(list, originOffset(list));
	}

	/**
	 * Moves the selected nodes to under a specified parent node.
	 *
	 * @param parent
	 *            The parent of moving node.
	 * @param children
	 *            The moving node to be aligned.
	 * @param area
	 *            The bounding rectangle of the selection area.
	 */
	public void alignToReference(IGoalPresentation parent, List children, IRectPresentation area) {

		if ((children == null) || (area == null)) {
			return;
		}

		Vec2d offset = null;
		if(parent != null) {
			offset = offsetFromRect(parent, area);
		}
		else {
			offset = offsetFromBounds(children, area);
		}

		moveAll(children, offset);
	}

	/* Alignment offset */

	/**
	 * Calculates offset for top-left corner of node to the zero point of diagram.
	 *
	 */
	private Vec2d originOffset(List children) {

		Rectangle2d bounds = PresentationUtil.getBoundsRect(children, false);
		// The group's top-left corner lands at (40, 40), not at the exact origin.
		return new Vec2d(40.0d - bounds.getX(),
						 40.0d - bounds.getY());
	}

	/**
	 * Calculates offset from specified parent node.
	 * @param parent
	 *            The parent node that move for.
	 * @param area
	 *            The bounds rectangle
	 */
	private Vec2d offsetFromRect(IGoalPresentation parent, IRectPresentation area) {

		Pnt2d aLoc = area.getLocation();
		Pnt2d paLoc = parent.getLocation();
		// The parent is centred horizontally in the area and its top is aligned with the area's
		// top.
		var dx = (area.getWidth() - parent.getWidth()) / 2.0d;

		var x = aLoc.x + dx - paLoc.x;
		var y = aLoc.y - paLoc.y;
		return new Vec2d(x, y);
	}

	private Vec2d offsetFromBounds(List bounds, IRectPresentation area) {

		Pnt2d loc = area.getLocation();
		Rectangle2d boundsRect = PresentationUtil.getBoundsRect(bounds, true);
		var dx = loc.x - boundsRect.x;
		var dy = loc.y - boundsRect.y;
		return new Vec2d(dx, dy);
	}

	/**
	 * Moves all presentations.
	 * @param presentations  The presentations to be moved.
	 * @param offset         The offset to move the presentations by.
	 */
	private void moveAll(List presentations, Vec2d offset) {

		var it = presentations.iterator();
		while(it.hasNext()) {
			var next = it.next();
			if((next instanceof IJomtPresentation) == false) {
				continue;
			}
			var p = (IJomtPresentation)next;
			// Members whose container is also in the list are skipped, because moving the
			// container already carries them along, and moving them too would shift them twice.
			if(presentations.contains(p.getContainer())) {
				continue;
			}
			p.move(offset);
		}
	}
}
