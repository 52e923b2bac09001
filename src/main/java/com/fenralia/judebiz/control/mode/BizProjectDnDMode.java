/*
 * Decides whether elements dragged in the project tree may be dropped on a node. It adds rules for
 * organizations, businesses, risk control matrices and flow chart diagrams before deferring to the
 * inherited checks. setDraggedElements records which of those kinds the drag carries, and
 * isDropAcceptable tests those flags against the node under the pointer, so the flags must be set
 * for each drag before any drop test. hasOtherOwner handles business and organization parents by
 * comparing each dragged element's owner with the parent.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.FlowChartUtil;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class BizProjectDnDMode extends ProjectDnDMode {

    /**
     * Whether the dragged elements include a business.
     */
    private boolean hasBusiness = false;

    /**
     * Whether the last dragged diagram is a flow chart diagram.
     */
    private boolean hasDiagram = false;

    /**
     * Whether the dragged elements include a risk control matrix.
     */
    private boolean hasRiskMatrix = false;

    @Override
    public void setDraggedElements(List list) {
        // The flags are reset for each drag so that a previous drag cannot leak into this one.
        hasBusiness = false;
        hasDiagram = false;
        hasRiskMatrix = false;
        for (Object element : list) {
            if (element instanceof UDiagram) {
                // The flag is assigned rather than combined. For example, a drag of a flow chart
                // followed by a class diagram leaves it false.
                hasDiagram = FlowChartUtil.isFlowChart((UDiagram) element);
            } else if (element instanceof Business) {
                hasBusiness = true;
            } else if (element instanceof RiskControlMatrix) {
                hasRiskMatrix = true;
            }
        }
        super.setDraggedElements(list);
    }

    @Override
    protected boolean isDropAcceptable(DropTargetDragEvent event) {
        // While the first tree row is selected, no drop is accepted anywhere.
        if (tree.isRowSelected(0)) {
            return false;
        }
        Point p = event.getLocation();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null) {
            return false;
        }
        // A null parent means the node under the pointer has no model element. The drop is then
        // allowed unless some dragged element is unmovable.
        UModelElement parent = getModelElement(path);
        if (parent == null) {
            if (hasUnmovableElement(draggedElements)) {
                return false;
            }
            return true;
        } else {
            // An element cannot be dropped onto itself.
            if (draggedElements.contains(parent)) {
                return false;
            }
            // Businesses and risk control matrices never take children by drag.
            if (parent instanceof Business) {
                return false;
            } else if (parent instanceof RiskControlMatrix) {
                return false;
            } else if (parent instanceof Organization) {
                // Organizations refuse restricted drags, matrices and flow charts; anything else
                // goes on to the inherited checks.
                if (restrictedDrag) {
                    return false;
                }
                if (hasRiskMatrix) {
                    return false;
                }
                
                if (hasDiagram) {
                    return false;
                }
            } else {
                // Any other parent refuses drags that carry a flow chart, a matrix or a business.
                if (hasDiagram || hasRiskMatrix) {
                    return false;
                } else if (hasBusiness) {
                    if (parent instanceof Organization) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return super.isDropAcceptable(event);

    }

    @Override
    protected boolean hasOtherOwner(UModelElement parent) {
        // For business and organization parents, the result is true as soon as one dragged element
        // has no owner or an owner other than the parent; an empty drag gives false. For example,
        // dragging two businesses owned by organization A onto A gives false, but onto
        // organization B gives true.
        Iterator iterator = draggedElements.iterator();
        if (parent instanceof Business) {
            while (iterator.hasNext()) {
                UModelElement element = (UModelElement) iterator.next();
                if (getOwner(element) == null || !getOwner(element).equals(parent)) {
                    return true;
                }
            }
            return false;
        } else if (parent instanceof Organization) {
            while (iterator.hasNext()) {
                UModelElement element = (UModelElement) iterator.next();
                if (getOwner(element) == null || !getOwner(element).equals(parent)) {
                    return true;
                }
            }
            return false;
        } else {
            return super.hasOtherOwner(parent);
        }
    }
    
    @Override
    protected ChangeParentCommand createChangeParentCommand() {
       // Parent changes from this mode go through ChangeParentCommand.
       return new ChangeParentCommand();
    }
}
