/*
 * Customizes border-move dragging so that constraint parameter presentations act as elements
 * attached to a parent's border rather than as free shapes. When such a parameter is dragged,
 * getLinkedPresentations gathers what moves with it: its servers, the presentations of roles
 * reached through its connector ends, and constraint parameters lying in strips aligned with the
 * parent. On parametric diagrams only, updateLocks then restricts each axis against parentBounds;
 * other diagrams keep the inherited locking.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ConstraintParameterMode extends JP.co.obnevio.caddies.jomt.jcontrol.mode.BorderMoveMode {
	@Override
	protected boolean isFreeElement(IJomtPresentation pr) {
		// Excluding constraint parameters here and including them in isBorderElement sends them
		// through the inherited border-element handling instead of free movement.
		return super.isFreeElement(pr) && !(pr instanceof IConstraintParameterPresentation);
	}

	@Override
	protected boolean isBorderElement(IJomtPresentation pr) {
		return super.isBorderElement(pr) || (pr instanceof IConstraintParameterPresentation);
	}

	@Override
	protected HashSet getLinkedPresentations(IJomtPresentation pr) {
		if (pr instanceof IConstraintParameterPresentation) {
			IConstraintParameterPresentation parampr = (IConstraintParameterPresentation) pr;
			HashSet set = new HashSet();
			set.addAll(parampr.getServers());

			if (((UAttribute) pr.getModel()).getConnectorEnds() != null) {
				Iterator iFive = ((UAttribute) pr.getModel()).getConnectorEnds()
						.iterator();
				while (iFive.hasNext()) {
					Object end = iFive.next();
					if (end instanceof UConnectorEnd) {
						UAssociationEnd oppositeEnd = ((UConnectorEnd) end)
								.getOppositeAssociationEnd();
						// Only opposite ends that are themselves connector ends contribute their
						// role's presentations; other association ends are skipped.
						if (oppositeEnd instanceof UConnectorEnd) {
							set.addAll(((UConnectorEnd) oppositeEnd).getRole()
									.getPresentations());
						}
					}
				}
			}

			UDiagram diagram = diagramView.getDiagram();

			// 移動についていく
			IJomtPresentation parent = getParent(pr);
			// Without a parent there are no strips to test, so only the servers and the connected
			// role presentations are returned.
			if(parent == null){
				return set;
			}
			Rectangle2d parentRect = getParentBounds(pr);

			// These are two strips from the origin: a column over the parent's horizontal range
			// with unlimited height, and a row over its vertical range with unlimited width. For
			// example, a parent at x=10 with width=50 gives a column covering x from 10 to 60.
			Rectangle2d rects[] = { new Rectangle2d(parentRect.x, 0,
					parentRect.width, Double.POSITIVE_INFINITY),
					new Rectangle2d(0, parentRect.y, Double.POSITIVE_INFINITY,
							parentRect.height), };

			// 親要素のClient
			HashSet clients = new HashSet();
			// Parameters that are among the parent's clients are never added by the strip test
			// below.
			clients.addAll(parent.getClients());

			// ダイアグラムにある制約パラメータのうち、rectsの中にあり親要素のClientでないものは移動についていく
			List presentations = diagram.getPresentations();
			for (Object presentation : presentations) {
				if (presentation instanceof IConstraintParameterPresentation) {
					IConstraintParameterPresentation param = (IConstraintParameterPresentation) presentation;
					for (int i = 0; i < rects.length; i++) {
						if (rects[i].contains(param.getRect())
								&& !clients.contains(param)) {
							set.add(param);
							// Once a parameter lies wholly inside one strip, the other strip is
							// not checked.
							break;
						}
						if (set.contains(param)) {
							set.remove(param);
						}
					}
				}
			}

			return set;
		}
		return super.getLinkedPresentations(pr);
	}

	@Override
	public void updateLocks(double dx, double dy) {

		if (SysMLUtil.isParametricDiagram(diagramView.getDiagram())) {
			// Until both rectangles are known, both axes stay locked.
			if (movingBounds == null || parentBounds == null) {
				yLocked = xLocked = true;
			} else {
				// The flag is false only while the shifted rectangle stays strictly inside parentBounds with
				// a margin of 1. For example, with parentBounds.x=0 and width=100, the left edge must be
				// above 1 and the right edge below 99.
				if (movingBounds.x + dx > parentBounds.x + 1
						&& movingBounds.x + dx + movingBounds.width < parentBounds.x + parentBounds.width - 1) {
					xLocked = false;
				} else {
					xLocked = true;
				}
				if (movingBounds.y + dy > parentBounds.y + 1
						&& movingBounds.y + dy + movingBounds.height < parentBounds.y + parentBounds.height - 1) {
					yLocked = false;
				} else {
					yLocked = true;
				}
			}
		}
		else {
			// Non-parametric diagrams use the inherited lock rules unchanged.
			super.updateLocks(dx, dy);
		}
	}
}
