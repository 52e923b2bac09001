/*
 * Adapts moving on SysML diagrams: block definition, internal block and parametric diagrams count
 * as container-move diagrams, and presentations implementing IConstraintParameterPresentation are
 * treated as border elements. Such presentations cannot be moved or re-parented on their own, are
 * moved through a ConstraintParameterMode, and get move bounds computed from their parent's
 * rectangle.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveMode;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

public class SysmlMoveMode extends MoveMode {
	@Override
	protected boolean isContainerMoveDiagram(UDiagram diagram) {
		String diagramType = diagram.getDiagramType();
		if (diagramType.equals("BlockDefinition Diagram")
				|| diagramType.equals("InternalBlock Diagram")
				|| diagramType.equals("Parametric Diagram")) {
			return true;
		}
		return super.isContainerMoveDiagram(diagram);
	}

	@Override
	protected Rectangle2d getMoveBounds(IRectPresentation parent,
			IRectPresentation manager, Rectangle2d compositeBounds) {
		if (manager instanceof IConstraintParameterPresentation) {
			Rectangle2d newParentBounds = parent.getBoundsRect();
			// The parent rectangle is shifted by the offset of startPoint from the composite's
			// corner plus one, and shrunk by the composite's size plus a margin of one on each
			// side; for example, parent x 100 and width 200, startPoint.x 50, composite minX 40
			// and width 20 give x 111 and width 178.
			newParentBounds.x += startPoint.x - compositeBounds.getMinX() + 1;
			newParentBounds.y += startPoint.y - compositeBounds.getMinY() + 1;
			newParentBounds.width -= compositeBounds.getWidth() + 2 * 1;
			newParentBounds.height -= compositeBounds.getHeight() + 2 * 1;
			return newParentBounds;
		} else {
			return super.getMoveBounds(parent, manager, compositeBounds);
		}
	}

    @Override
    protected boolean isBorderElement(IRectPresentation parent) {
        if (parent instanceof IConstraintParameterPresentation) {
            return true;
        }
        return super.isBorderElement(parent);
    }

    @Override
    protected JP.co.obnevio.caddies.jomt.jcontrol.mode.BorderMoveMode createBorderMoveMode() {
        return new ConstraintParameterMode();
    }

    @Override
	protected boolean canChangeContainer(IRectPresentation child) {
        if (child instanceof IConstraintParameterPresentation) {
            return false;
        }
        return super.canChangeContainer(child);
	}

    @Override
    protected boolean isMovable(IUPresentation child) {
        if (child instanceof IConstraintParameterPresentation) {
            return false;
        }
        return super.isMovable(child);
    }
}
