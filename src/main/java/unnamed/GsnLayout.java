package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.ModulePresentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Automatic layout of GSN diagram.
 *
 */
public class GsnLayout {

	//*** Static ***

	private static Logger log = LoggerFactory.getLogger(GsnLayout.class);


	//*** Plain Old Java object ***

	/** The layout helper. */
	private final GsnRootFinder helper = new GsnRootFinder();

	/**
	 * Makes a GSN layout using the specified diagram.
	 * @param diagram  The GSN diagram.
	 * @throws IllegalArgumentException
	 *         {@code diagram} is {@code null} or is not a GSN diagram.
	 *
	 */
	public void layoutDiagram(UDiagram diagram) {

		if(diagram == null) {
			throw new IllegalArgumentException("diagram is null.");
		}
		if(GsnProfile.isGsnDiagram(diagram) == false) {
			throw new IllegalArgumentException("diagram is not GSN");
		}

		log.trace("start layout.");
		// Roots come from the helper; each root's subtree is laid out left to right, then support
		// links are routed over the final positions, so routing must stay last.
		var roots = helper.getTopLevelPresentations(diagram);
		layoutRoots(roots);
		routeDependencies(diagram.getPresentations());
	}

	/** Layouts the subtree of each root. */
	private void layoutRoots(List roots) {
		var reservedRight = 0.0d;
		for (var it = roots.iterator(); it.hasNext();) {
			/** The root presentation. */
			var root = (IJomtPresentation)it.next();
			// Top-Down layout
			var visited = new HashSet();
			// Each root starts at the right bound reserved by the previous root, so separate
			// roots do not overlap.
			reservedRight = layoutSubtree(root, null, visited, 0, reservedRight);
			// The same set is reused for the second pass; clearing it keeps nodes marked in the
			// first pass from being skipped.
			visited.clear();
			layoutSupportTree(root, visited);
		}
	}

        //The function looks over all connected nodes (with supported by)
        //each node has a left and a right bound.  We lay each node so that its
        //left bound is right of the rightmost node bound in the previous subtree.
        //the right bound is the greater of
        //  the rightmost bound of this or any descendent node (not supportd-by)
        //  the left bound of this node + bounding rect width
	private double layoutSubtree(IJomtPresentation presentation,
						  IJomtPresentation parent,
						  Set visited,
						  int level,
						  double minx) {

		// Marking before recursing keeps a cycle of supported-by links from recursing forever.
		visited.add(presentation);
		placeBelowParent(presentation, parent);
		var reservedRightSize = minx;
		var children = GsnPresentations.getSupportedByPresentations(presentation);
		for (var it1 = children.iterator(); it1.hasNext();) {
			var child = (IJomtPresentation)it1.next();
			if(visited.contains(child)) {
				continue;
			}
			// The right bound returned by one child becomes the minimum x of the next, so siblings
			// never overlap.
			reservedRightSize = layoutSubtree(child, presentation, visited, level + 1, reservedRightSize);
		}
		// The parent is centred only after every child has been placed, because the centre depends
		// on their final positions.
		centerOverChildren(presentation, children, minx);
		reservedRightSize = placeRightChildren(presentation, visited, reservedRightSize);

		// The result is the farthest right edge taken by this subtree, in-context nodes included,
		// or this node's own right edge if that is larger.
		return Math.max(reservedRightSize,
						presentation.getLocation().x + presentation.getBoundsRect().width);
	}

	/**
	 * Places at under the parent node. If parent node is {@code null} places at top.
	 * @param presentation
	 * @param parent
	 */
	private void placeBelowParent(IJomtPresentation presentation,
								  IJomtPresentation parent) {

		var y = 0.0d;
		if(parent != null) {
			// Example: a parent at y 100 with height 60 puts the child at y 210, leaving a 50 unit
			// gap.
			y = parent.getLocation().y + parent.getBoundsRect().height + 50.0d;
		}
		moveTo(presentation, presentation.getLocation().x, y);
	}

	/**
	 * Places at x-axis to center of children.
	 */
	private void centerOverChildren(IJomtPresentation presentation, List children, double minx) {

		if(children.size() == 0) {
			// A leaf sits 10 units right of the reserved bound.
			moveTo(presentation, minx + 10.0d, presentation.getLocation().y);
		}
		else {
			var cx = centerOfSpan(children);
			var x = cx - presentation.getBoundsRect().width / 2.0d;
			moveTo(presentation, x, presentation.getLocation().y);
			if(x < (minx + 10.0d)) {
				// If centring would cross the reserved bound, the whole subtree is moved right by
				// the overlap instead of moving only the parent.
				shiftSubtree(presentation, (minx + 10.0d) - x, 0.0d, new HashSet());
			}
		}
	}

	/**
	 * Calculates center value of x-axis.
	 */
	private double centerOfSpan(List presentations) {

		// The list must not be empty; callers reach here only when there is at least one child.
		var minx = ((IJomtPresentation)presentations.get(0)).getLocation().x;
		var maxx = minx;
		for (var it = presentations.iterator(); it.hasNext();) {
			var child = (IJomtPresentation)it.next();
			minx = Math.min(minx, child.getLocation().x);
			// The span runs from the leftmost left edge to the rightmost right edge. Example:
			// children spanning x 0..100 and 150..250 give a centre of 125.
			maxx = Math.max(maxx, child.getLocation().x + child.getBoundsRect().width);
		}
		return (minx + maxx) / 2.0d;
	}

	/**
	 * shifts node from offset x and offset y.
	 * @param dx
	 * @param dy
	 * @param visited
	 */
	private void shiftSubtree(IJomtPresentation presentation, double dx, double dy, Set visited) {

		visited.add(presentation);
		var loc = presentation.getLocation();
		moveTo(presentation, loc.x + dx, loc.y + dy);
		var it = GsnPresentations.getSupportedByPresentations(presentation).iterator();
		while(it.hasNext()) {
			var node = (IJomtPresentation)it.next();
			if(visited.contains(node)) {
				// Visited children are skipped; later siblings in the list are still shifted.
				continue;
			}
			shiftSubtree(node, dx, dy, visited);
		}
	}

	/**
	 * Finds deepest node from root node.
	 */
	private IJomtPresentation findDeepestPresentation(List presentations) {

		if(presentations == null || presentations.size() == 0) {
			return null;
		}

		var level = 0;
		var deepest = (IJomtPresentation)presentations.get(0);
		var it = presentations.iterator();
		while(it.hasNext()) {
			var child = (IJomtPresentation)it.next();
			var depth = depthOf(child, new HashSet());
			// Ties keep the earlier node, so the first element wins when every depth is 0.
			if(depth > level) {
				level = depth;
				deepest = child;
			}
		}
		return deepest;
	}

	private int depthOf(IJomtPresentation presentation, Set visited) {

		var ret = 0;
		visited.add(presentation);
		var parent = helper.findParentPresentation(presentation);
		if(parent != null) {
			// The visited set ends the walk if parent links form a loop.
			if(visited.contains(parent) == false) {
				ret = depthOf(parent, visited);
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Places the in-context children.
	 *
	 */
	private double placeRightChildren(IJomtPresentation presentation,
									  Set visited,
									  double xpos) {

		var children = unvisitedSupporters(presentation, visited);
		var ret = xpos;
		if(children.size() > 0) {
			var y = 0.0d;
			var e = children.iterator();
			while(e.hasNext()) {
				var r = (IJomtPresentation)e.next();
				y += r.getBoundsRect().height + 8.0d;
			}
			// The stack of in-context nodes, with 8 unit gaps, is centred on the node's vertical
			// middle. Example: two nodes 40 high give a stack of 88, so the top is 44 above the
			// middle.
			y = presentation.getLocation().y + (presentation.getBoundsRect().height / 2.0d) - ((y - 8.0d) / 2.0d);

			var e2 = children.iterator();
			while(e2.hasNext()) {
				var r = (IJomtPresentation)e2.next();
				var x = presentation.getLocation().x + presentation.getBoundsRect().width + 20.0d;
				moveTo(r, x, y);
				y += r.getBoundsRect().height + 8.0d;
				ret = Math.max(ret, x + r.getBoundsRect().width);
				// Placed in-context nodes are marked so later passes do not move them again.
				visited.add(r);
			}
		}

		return ret;
	}

	/**
	 * Returns in-context children that are not visited.
	 *
	 */
	private List unvisitedSupporters(IJomtPresentation node, Set visited) {

		List ret = new ArrayList();
		var children = GsnPresentations.getInContextPresentations(node);
		for (var it = children.iterator(); it.hasNext();) {
			var child = (IJomtPresentation)it.next();
			if(visited.contains(child)) {
				continue;
			}
			ret.add(child);
		}
		return ret;
	}

	/**
	 * Centers node over it's children.
	 *
	 */
	private void layoutSupportTree(IJomtPresentation presentation, Set visited) {

		visited.add(presentation);
		var children = supporters(presentation);
		// Only moves the node when it has more than one supporter.
		if(children.size() > 1) {
			var cx = centerOfSpan(children) - presentation.getBoundsRect().width / 2.0d;
			var dx = cx - presentation.getLocation().x;
			var depth = findDeepestPresentation(children);
			// The node is put 50 units below the bottom of the child that findDeepestPresentation
			// picks.
			var y = depth.getLocation().y + depth.getBoundsRect().height + 50.0d;
			var dy = y - presentation.getLocation().y;
			shiftSubtree(presentation, dx, dy, new HashSet());
		}
		var it = GsnPresentations.getSupportedByPresentations(presentation).iterator();
		while(it.hasNext()) {
			var node = (IJomtPresentation)it.next();
			if(visited.contains(node)) {
				// Like shiftSubtree, an already-visited child is skipped.
				continue;
			}
			layoutSupportTree(node, visited);
		}
	}

	/**
	 * Routes the supported-by and in-context link lines.
	 *
	 */
	private void routeDependencies(List list) {
		routingSupportBy(list);
		routingInContext(list);
	}

	private List contextDependencies(List list) {

		List dependencies = new ArrayList();
		var iterator = list.iterator();
		while(iterator.hasNext()) {
			var presentation = iterator.next();
			if(presentation instanceof IDependencyPresentation) {
				var dep = (IDependencyPresentation)presentation;
				if(GsnProfile.isInContextOf(dep.getModel())) {
					dependencies.add(presentation);
				}
			}
		}
		return dependencies;
	}

	private List supportDependencies(List list) {

		List dependencies = new ArrayList();
		var iterator = list.iterator();
		while(iterator.hasNext()) {
			var presentation = iterator.next();
			if(presentation instanceof IDependencyPresentation) {
				var dep = (IDependencyPresentation)presentation;
				if(GsnProfile.isSupportedBy(dep.getModel())) {
					dependencies.add(presentation);
				}
			}
		}
		return dependencies;
	}

	/**
	 * applies the link line attribute when the supported-by is applied.
	 *
	 */
	private void routingSupportBy(List presentations) {

		var dependencies = supportDependencies(presentations);
		var iterator2 = dependencies.iterator();
		while(iterator2.hasNext()) {
			var dep = (IDependencyPresentation)iterator2.next();
			IUPresentation source = dep.getSourcePresentation();
			IUPresentation target = dep.getTargetPresentation();
			if(!(source instanceof IJomtPresentation)) {
				continue;
			}
			if(!(target instanceof IJomtPresentation)) {
				continue;
			}

			dep.addStyleMap("line.shape", "curve_right_angle");
			var p1 = (IJomtPresentation)source;
			var p2 = (IJomtPresentation)target;
			Rectangle2d srcRect = p1.getBoundsRect();
			Rectangle2d dstRect = p2.getBoundsRect();
			var p3 = new Pnt2d(srcRect.getCenterX(), srcRect.getCenterY());
			// The two middle points share a y halfway between the top of the source and the bottom
			// of the target, which gives a right-angled elbow.
			var p4 = new Pnt2d(srcRect.getCenterX(), (srcRect.getMinY() + dstRect.getMaxY()) / 2.0d);
			var p5 = new Pnt2d(dstRect.getCenterX(), (srcRect.getMinY() + dstRect.getMaxY()) / 2.0d);
			var p6 = new Pnt2d(dstRect.getCenterX(), dstRect.getCenterY());
			var points = new Pnt2d[] {p3, p4, p5, p6};
			dep.setPoints(points);
		}
	}

	/**
	 * applies the link line attribute when the in-context is applied.
	 *
	 */
	private void routingInContext(List presentations) {

		var dependencies = contextDependencies(presentations);
		var iterator2 = dependencies.iterator();
		while(iterator2.hasNext()) {
			var dep = (IDependencyPresentation)iterator2.next();
			IUPresentation source = dep.getSourcePresentation();
			IUPresentation target = dep.getTargetPresentation();
			if(!(source instanceof IJomtPresentation)) {
				continue;
			}
			if(!(target instanceof IJomtPresentation)) {
				continue;
			}

			dep.addStyleMap("line.shape", "curve_right_angle");
			var p1 = (IJomtPresentation)source;
			var p2 = (IJomtPresentation)target;
			Rectangle2d psrc = p1.getBoundsRect();
			Rectangle2d pdst = p2.getBoundsRect();
			var c1x = (psrc.getMinX() + pdst.getMaxX()) / 2.0d;
			// The vertical segment sits midway in the gap between the boxes, on whichever side the
			// target lies.
			if(psrc.getMinX() < pdst.getMinX()) {
				c1x = (pdst.getMinX() + psrc.getMaxX()) / 2.0d;
			}
			var p3 = new Pnt2d(psrc.getCenterX(), psrc.getCenterY());
			var p4 = new Pnt2d(c1x, psrc.getCenterY());
			var p5 = new Pnt2d(c1x, pdst.getCenterY());
			var p6 = new Pnt2d(pdst.getCenterX(), pdst.getCenterY());

			var points = new Pnt2d[] {p3, p4, p5, p6};
			dep.setPoints(points);
		}
	}

	//*** Misc ***

	/**
	 * Returns the targets of the supported-by links whose source is the node.
	 *
	 */
	private List supporters(IJomtPresentation presentation) {

		List ret = new ArrayList();
		var it = presentation.getClients().iterator();
		while(it.hasNext()) {
			var link = it.next();
			if(link instanceof IDependencyPresentation) {
				var dependency = (IDependencyPresentation)link;
				var source = dependency.getSourcePresentation();
				var target = dependency.getTargetPresentation();
				if(GsnProfile.isSupportedBy(dependency.getModel())) {
					// Only outgoing links count; links where this node is the target are ignored.
					if(source == presentation) {
						if(target instanceof IJomtPresentation) {
							ret.add(target);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Moves the node to specified location. If moving node is on module do nothing.
	 * @param x
	 * @param y
	 */
	private void moveTo(IJomtPresentation presentation, double x, double y) {
		// Nodes inside a module are never moved, so layout positions computed for them may not
		// hold.
		if(isOnModule(presentation)) {
			log.trace("Node[{}] is on modlue.", presentation.getName());
			return;
		}
		Pnt2d loc = presentation.getLocation();
		// The move is relative, so the target is turned into a delta from the current location.
		var move = new Vec2d(x - loc.x, y - loc.y);
		presentation.move(move);
	}

	private boolean isOnModule(IJomtPresentation presentation) {
		return presentation.getContainer() instanceof ModulePresentation;
	}

}
