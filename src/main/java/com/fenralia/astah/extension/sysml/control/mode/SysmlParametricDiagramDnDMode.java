/*
 * Handles drops on a parametric diagram. When no container is set, the diagram's parent block
 * presentation is used; every dropped model must be a constraint block other than that parent
 * block's model, and an accepted set becomes a CreateSysMLDnDPresentationCommand run through
 * executeCommand. Other diagram types go to the superclass drop, and both paths end with endDrop.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.control.CreateSysMLDnDPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.CommandEvent;

public class SysmlParametricDiagramDnDMode extends DiagramDnDMode {

    @Override
    protected void dropModels(DropTargetDropEvent dtde,
                              Set hierarchicalList) {
        if (hierarchicalList.isEmpty()) {
            return;
        }
        UDiagram uDiagram = this.getDiagram();
        if (uDiagram.getDiagramType().equals("Parametric Diagram")) {
            if (this.targetPresentation == null) {
                this.targetPresentation = SysMLUtil.getParentBlockPresentation(uDiagram);
            }
            // A rejected set returns here, after targetPresentation may already have been
            // assigned, and skips endDrop.
            if (!allConstraintBlocks(hierarchicalList)) {
                return;
            }
            CreateSysMLDnDPresentationCommand command = new CreateSysMLDnDPresentationCommand();
            command.setDiagramView(this.diagramView);
            command.setDropEvent(dtde);
            command.setModels(hierarchicalList);
            command.setContainer(this.targetPresentation);
            if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setCtrlPressed(true);
            }
            executeCommand(new CommandEvent(this.diagramView.getCanvas(), 0, "CreateSysMLModelPresentationCommand", command, 0));
        } else {
            super.dropModels(dtde, hierarchicalList);
        }
        endDrop(null, true);
    }

    @SuppressWarnings("unchecked")
    private boolean allConstraintBlocks(Set hierarchicalList) {
        for (Object object : hierarchicalList) {
            if (!SysMLUtil.isConstraintBlock(object)) {
                return false;
            }
            // The parent block presentation is looked up again for each element. When it is null
            // only the constraint-block test applies; otherwise dropping the parent block's own
            // model rejects the whole set.
            IClassifierPresentation constrainedPresentation = SysMLUtil.getParentBlockPresentation(this.getDiagram());
            if (constrainedPresentation != null && object.equals(constrainedPresentation.getModel())) {
                return false;
            }
        }
        return true;
    }
}
