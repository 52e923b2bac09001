/*
 * Handles dropping model elements onto a diagram and converting mind-map topics. On a
 * BlockDefinition Diagram, dropped models go to a SysML command that creates their presentations,
 * while other diagrams keep the base behaviour. The dialog and command used to convert topics are
 * replaced by the mind-map dialog and the SysML conversion command.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.view.TopicConvertDialog;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.control.SysmlAdvancedConvertToUMLCommand;
import com.fenralia.astah.extension.sysml.view.MindmapTopicConvertDialog;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.CommandEvent;

public class SysmlBlockDefinitionDiagramDnDMode extends DiagramDnDMode {

    @SuppressWarnings("rawtypes")
    @Override
    protected void dropModels(DropTargetDropEvent e, Set models) {
        // An empty set returns at once and never reaches endDrop below.
        if (models.isEmpty()) {
            return;
        }
        if (getDiagram().getDiagramType().equals("BlockDefinition Diagram")) {
            CreateSysMLModelPresentationCommand cmd = new CreateSysMLModelPresentationCommand();
            cmd.setModels(models);
            cmd.setDiagram(diagramView.getDiagram());
            cmd.setLocation(getDropLocation(e));
            cmd.setContainer(targetPresentation);
            // A copy drop action is passed to the command as the Ctrl-pressed state.
            if (e.getDropAction() == DnDConstants.ACTION_COPY) {
                cmd.setCtrlPressedState(true);
            }
            executeCommand(new CommandEvent(diagramView.getCanvas(), 0,
                    "CreateSysMLModelPresentationCommand", cmd, 0));
        } else {
            super.dropModels(e, models);
        }
        // This runs after either branch, so every non-empty drop ends here.
        endDrop(null, true);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected TopicConvertDialog createConvertDialog(List views,
            String diagramName, JFrame parentFrame) {
        return new MindmapTopicConvertDialog(parentFrame, views, diagramName);
    }

    @Override
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        return new SysmlAdvancedConvertToUMLCommand();
    }

    /**
     * Five diagram types accept topic conversion. The string comparison throws
     * NullPointerException if diagramType is null.
     */
    @Override
    protected boolean isTopicConvertibleDiagram(String diagramType) {
        return (diagramType.equals("UseCase Diagram")
                || diagramType.equals("Class Diagram")
                || diagramType.equals("CompositeStructure Diagram")
                || diagramType.equals("Requirement Diagram")
                || diagramType.equals("BlockDefinition Diagram"));
    }

    /**
     * Accepts the same five diagram types as isTopicConvertibleDiagram, listed in a different
     * order.
     */
    protected boolean b(String diagramType) {
        return (diagramType.equals("Class Diagram")
                || diagramType.equals("UseCase Diagram")
                || diagramType.equals("CompositeStructure Diagram")
                || diagramType.equals("Requirement Diagram")
                || diagramType.equals("BlockDefinition Diagram"));
    }

    protected boolean isRequirementDiagram(String diagramType) {
        return diagramType.equals("Requirement Diagram");
    }

}
