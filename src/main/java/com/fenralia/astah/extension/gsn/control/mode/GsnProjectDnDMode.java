/*
 * Adds Gsn rules to drag and drop in the project tree. setDraggedElements sorts the dragged
 * elements into flags, and canDropOn reads those flags for each possible target, so it reflects
 * only the latest setDraggedElements call. Any target other than a module or the root model
 * refuses Gsn elements and Gsn diagrams. A module refuses any drag that holds something other than
 * Gsn elements and MindMap diagrams, and all other cases go to SysmlProjectDnDMode.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.mode.SysmlProjectDnDMode;

import java.util.List;

public class GsnProjectDnDMode extends SysmlProjectDnDMode {

    /**
     * Set for an element that matches no Gsn test and is not a MindMap diagram; only module
     * targets read it.
     */
    private boolean hasOtherElement;
    /**
     * The per-kind flags are read only together, through hasPlainAttributes.
     */
    private boolean hasGoal;
    private boolean hasStrategy;
    private boolean hasSolution;
    private boolean hasContext;
    private boolean hasAssumption;
    private boolean hasJustification;
    private boolean hasModule;
    private boolean hasGsnDiagram;

    @Override
    public void setDraggedElements(List elements) {
        // Clearing the flags first keeps values from an earlier drag out of this one.
        hasOtherElement = false;
        hasGoal = false;
        hasStrategy = false;
        hasSolution = false;
        hasContext = false;
        hasAssumption = false;
        hasJustification = false;
        hasModule = false;
        hasGsnDiagram = false;

        for (Object element : elements) {
            // Each element lands in the first branch it passes. For example, a goal plus an
            // element that no test matches sets hasGoal and hasOtherElement.
            if (GsnProfile.isGoal(element)) {
                hasGoal = true;
            } else if (GsnProfile.isStrategy(element)) {
                hasStrategy = true;
            } else if (GsnProfile.isSolution(element)) {
                hasSolution = true;
            } else if (GsnProfile.isContext(element)) {
                hasContext = true;
            } else if (GsnProfile.isJustification(element)) {
                hasJustification = true;
            } else if (GsnProfile.isAssumption(element)) {
                hasAssumption = true;
            } else if (GsnProfile.isModule(element)) {
                hasModule = true;
            } else if (GsnProfile.isGsnDiagram(element)) {
                hasGsnDiagram = true;
            } else if (isPlainAttribute(element)) {
                // mind map diagrams are not counted as other elements
            } else {
                hasOtherElement = true;
            }
        }

        // The parent still receives the full list once the flags are set.
        super.setDraggedElements(elements);
    }

    /**
     * True only for a UDiagram whose type is "MindMap"; a null type or any other object gives
     * false.
     */
    public boolean isPlainAttribute(Object obj) {

        boolean isPlain = false;
        if (obj instanceof UDiagram) {
            UDiagram diagram = (UDiagram) obj;
            String type = diagram.getDiagramType();
            if ((type != null) && (type.equals("MindMap"))) {
                isPlain = true;
            }
        }
        return isPlain;

    }

    @Override
    public boolean canDropOn(UModelElement model) {

        if (GsnProfile.isModule(model)) {
            if (hasOtherElement) return false;
            else return super.canDropOn(model);
        }

        // The root model is a UModel with no namespace; it accepts whatever the parent accepts.
        if (isRootUModel(model)) return super.canDropOn(model);
        // Any Gsn flag blocks every remaining target without asking the parent, for example a goal
        // dragged onto a package that is neither a module nor the root model.
        if (hasPlainAttributes()) return false;

        return super.canDropOn(model); // fall back to default
    }

    private boolean hasPlainAttributes() {
        return hasGoal ||
                hasStrategy ||
                hasSolution ||
                hasContext ||
                hasAssumption ||
                hasJustification ||
                hasModule ||
                hasGsnDiagram;
    }

    private boolean isRootUModel(UModelElement modelElement) {
        if (modelElement instanceof UModel && modelElement.getNamespace() == null) {
            return true;
        }
        return false;
    }
}
