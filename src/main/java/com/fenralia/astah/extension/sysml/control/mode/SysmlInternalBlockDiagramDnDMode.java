/*
 * Handles models dropped onto a diagram canvas. On an internal block diagram the dropped set is
 * checked first: when targetPresentation is still null it is filled from
 * SysMLUtil.getParentBlockPresentation unless interface-stereotyped classifiers are dropped, and
 * then every element must pass allValidForInternalBlockDrop. A set that passes is wrapped in a
 * CreateSysMLDnDPresentationCommand and run through executeCommand, while any other diagram type
 * goes to the superclass drop. The class also accepts any property dropped on an internal block
 * diagram and supplies a MindmapTopicConvertDialog and a SysmlAdvancedConvertToUMLCommand for
 * conversion.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.view.TopicConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.control.CreateSysMLDnDPresentationCommand;
import com.fenralia.astah.extension.sysml.control.SysmlAdvancedConvertToUMLCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.MindmapTopicConvertDialog;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.CommandEvent;

public class SysmlInternalBlockDiagramDnDMode extends DiagramDnDMode {
    @SuppressWarnings("unchecked")
    @Override
    protected void dropModels(DropTargetDropEvent dtde,
            Set hierarchicalList) {
        // An empty drop returns at once, and so do the rejections below; these returns skip the
        // endDrop(null, true) call at the end of the method.
        if (hierarchicalList.isEmpty()) {
            return;
        }
        UDiagram uDiagram = this.getDiagram();
        String diagramType = uDiagram.getDiagramType();
        if (diagramType.equals("InternalBlock Diagram")) {
            if (diagramType.equals("InternalBlock Diagram")) {
                // The container depends on the interface content of the drop: with no interface
                // classifier the parent block presentation becomes the container, with only
                // interface classifiers it stays null, and a mix such as an interface plus a block
                // returns without dropping.
                if (targetPresentation == null) {
                    if (!containsInterfaceClassifier(hierarchicalList)) {
                        targetPresentation = SysMLUtil.getParentBlockPresentation(uDiagram);
                    } else if (!allInterfaceClassifiers(hierarchicalList)) {
                        return;
                    }
                }
                // This runs after the container is chosen, so a rejected set leaves
                // targetPresentation as it was assigned above.
                if (!allValidForInternalBlockDrop(hierarchicalList)) {
                    return;
                }
            }
            CreateSysMLDnDPresentationCommand command = new CreateSysMLDnDPresentationCommand();
            command.setDiagramView(this.diagramView);
            command.setDropEvent(dtde);
            command.setModels(hierarchicalList);
            command.setContainer(this.targetPresentation);
            // A copy drop action is passed on to the command as its Ctrl flag.
            if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setCtrlPressed(true);
            }
            executeCommand(new CommandEvent(this.diagramView.getCanvas(), 0, "CreateSysMLModelPresentationCommand", command, 0));
        } else {
            super.dropModels(dtde, hierarchicalList);
        }
        // Both branches reach this line, so the SysML command path and the superclass drop each
        // end with endDrop(null, true).
        endDrop(null, true);
    }

    /**
     * Returns true only when every element is a UClassifier whose stereotype string is
     * "interface"; the first other element returns false.
     */
    private boolean allInterfaceClassifiers(Set hierarchicalList) {
        for (Object object : hierarchicalList) {
            if (object instanceof UClassifier
                    && "interface".equals(((UClassifier)object).getStereotypeString())) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as one element is a classifier with the "interface" stereotype string.
     */
    private boolean containsInterfaceClassifier(Set hierarchicalList) {
        for (Object object : hierarchicalList) {
            if (object instanceof UClassifier
                    && "interface".equals(((UClassifier)object).getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifiers must pass PresentationCheck.isActor or be a block or interface block; part-style association ends
     * must belong to the diagram's namespace; every association end must be typed by a block or
     * interface block.
     */
    @SuppressWarnings("unchecked")
    private boolean allValidForInternalBlockDrop(Set hierarchicalList) {
        // Each element must clear all three checks; an element that is neither a classifier nor an
        // association end passes all of them.
        for (Object object : hierarchicalList) {
            if (object instanceof UClassifier
                    && !PresentationCheck.isActor((UClassifier)object)
                    && !isBlockLike((UClassifier)object)) {
                return false;
            }
            if (!isValidInternalBlockPart(object)) {
                return false;
            }
            if (object instanceof UAssociationEnd
                    && !isBlockLike(((UAssociationEnd)object).getType())) {
                return false;
            }
        }
        return true;
    }

    private boolean isBlockLike(UClassifier uClassifier) {
        return SysMLUtil.isBlock(uClassifier) || SysMLUtil.isInterfaceBlock(uClassifier);
    }

    /**
     * Only association ends that SysMLUtil marks as internal block part ends are tested, and they
     * pass only when their owner equals the diagram's namespace; every other object returns true.
     */
    private boolean isValidInternalBlockPart(Object object) {
        if (object instanceof UAssociationEnd
                && SysMLUtil.isInternalBlockPartAssociationEnd((UAssociationEnd)object)) {
            UNamespace diagramOwner = this.diagramView.getDiagram().getNamespace();
            return ((UAssociationEnd)object).getOwner().equals(diagramOwner);
        }
        return true;
    }

    @Override
    protected boolean canDropProperty(UDiagram uDiagram, UProperty uProperty) {
        // On an internal block diagram every property is accepted without the superclass checks.
        if (uDiagram.getDiagramType().equals("InternalBlock Diagram")) {
            return true;
        }
        return super.canDropProperty(uDiagram, uProperty);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected TopicConvertDialog createConvertDialog(List hierarchicalList, String diagramType, JFrame mainFrame) {
        MindmapTopicConvertDialog convertDialog = new MindmapTopicConvertDialog(mainFrame, hierarchicalList, diagramType);
        return convertDialog;
    }

    @Override
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        return new SysmlAdvancedConvertToUMLCommand();
    }
}
