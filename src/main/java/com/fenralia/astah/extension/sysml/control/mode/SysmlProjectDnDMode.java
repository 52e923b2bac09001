/*
 * Decides where elements dragged in the project tree may be re-parented under SysML rules.
 * setDraggedElements must run first: it clears and recomputes the thirteen flags from the list and
 * then hands the list to the superclass, and canDropOn reads both the flags and draggedElements.
 * canDropOn is a chain of vetoes in which the first failing test returns false. Unit and quantity
 * kind parents return their own result directly, and only a target that passes every test reaches
 * the superclass check. Accepted moves are carried out by a SysmlChangeParentCommand.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.sysml.control.SysmlChangeParentCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Project tree drag and drop with SysML nesting rules: flags summarise the dragged elements and
 * canDropOn(UModelElement) checks each target parent against them.
 */
public class SysmlProjectDnDMode extends ProjectDnDMode {

    /**
     * The flags start false and describe only the list from the latest setDraggedElements call;
     * the first four come in two pairs set by PresentationCheck, and the rest are set by SysMLUtil
     * kind tests.
     */
    private boolean hasAstahOnlyClassifiers = false;
    private boolean hasOtherClassifiers = false;
    private boolean hasDiagramClassifiers = false;
    private boolean hasNonDiagramClassifiers = false;
    private boolean hasBlocks = false;
    private boolean hasInterfaceBlocks = false;
    private boolean hasConstraintBlocks = false;
    private boolean hasValueTypes = false;
    private boolean hasUnits = false;
    private boolean hasQuantityKinds = false;
    private boolean hasFlowProperties = false;
    private boolean hasConstraintParameters = false;
    private boolean hasValueProperties = false;

    @Override
    public void setDraggedElements(List elements) {
        // Clearing every flag first keeps a previous drag's kinds from vetoing the current one.
        this.hasAstahOnlyClassifiers = false;
        this.hasOtherClassifiers = false;
        this.hasDiagramClassifiers = false;
        this.hasNonDiagramClassifiers = false;
        this.hasBlocks = false;
        this.hasInterfaceBlocks = false;
        this.hasConstraintBlocks = false;
        this.hasValueTypes = false;
        this.hasUnits = false;
        this.hasQuantityKinds = false;
        this.hasFlowProperties = false;
        this.hasConstraintParameters = false;
        this.hasValueProperties = false;
        for (Object object : elements) {
            if (object instanceof UClassifier) {
                // Each classifier sets exactly one flag of each pair (PresentationCheck.isInterface or not, PresentationCheck.isActor or not),
                // so both flags of a pair can be true for a mixed selection.
                if (PresentationCheck.isInterface((UClassifier)object)) {
                    this.hasAstahOnlyClassifiers = true;
                } else {
                    this.hasOtherClassifiers = true;
                }
                if (PresentationCheck.isActor((UClassifier)object)) {
                    this.hasDiagramClassifiers = true;
                } else {
                    this.hasNonDiagramClassifiers = true;
                }
                // The kind tests are independent, so one classifier sets every flag whose
                // SysMLUtil test it passes.
                if (SysMLUtil.isBlock((UClassifier)object)) {
                    this.hasBlocks = true;
                }
                if (SysMLUtil.isInterfaceBlock((UClassifier)object)) {
                    this.hasInterfaceBlocks = true;
                }
                if (SysMLUtil.isValueType((UClassifier)object)) {
                    this.hasValueTypes = true;
                }
                if (SysMLUtil.isUnit((UClassifier)object)) {
                    this.hasUnits = true;
                }
                if (SysMLUtil.isQuantityKind((UClassifier)object)) {
                    this.hasQuantityKinds = true;
                }
                if (SysMLUtil.isConstraintBlock((UClassifier)object)) {
                    this.hasConstraintBlocks = true;
                }
            } else if (object instanceof UAttribute) {
                if (SysMLUtil.isFlowProperty(object)) {
                    this.hasFlowProperties = true;
                }
                if (SysMLUtil.isConstraintParameter(object)) {
                    this.hasConstraintParameters = true;
                }
                if (SysMLUtil.isValueProperty(object)) {
                    this.hasValueProperties = true;
                }
            }
        }
        // The superclass is called after the flags are set; the checks below read the list draggedElements and
        // these flags.
        super.setDraggedElements(elements);
    }

    @Override
    public boolean canDropOn(UModelElement newParent) {
        // Internal block and parametric diagrams are refused under any parent.
        if (this.containsInternalBlockDiagram(this.draggedElements)
                || this.containsParametricDiagram(this.draggedElements)) {
            return false;
        }
        // A block definition diagram may only be moved under a block or a package.
        if (this.containsBlockDefinitionDiagram(this.draggedElements)
                && !SysMLUtil.isBlock(newParent)
                && !(newParent instanceof UPackage)) {
            return false;
        }
        // A classifier parent that is none of the listed requirement, test case or SysML kinds
        // refuses dragged blocks, interface blocks, constraint blocks, value types, units and
        // quantity kinds; for example, dragging a value type onto such a classifier returns false.
        if (newParent instanceof UClassifier
                && !ClassifierTypes.isRequirement((UClassifier)newParent)
                && !ClassifierTypes.isTestCase((UClassifier)newParent)
                && !SysMLUtil.isBlock(newParent)
                && !SysMLUtil.isInterfaceBlock(newParent)
                && !SysMLUtil.isValueType(newParent)
                && !SysMLUtil.isUnit(newParent)
                && !SysMLUtil.isQuantityKind(newParent)
                && !SysMLUtil.isConstraintBlock(newParent)
                && (this.hasBlocks
                    || this.hasInterfaceBlocks
                    || this.hasConstraintBlocks
                    || this.hasValueTypes
                    || this.hasUnits
                    || this.hasQuantityKinds)) {
            return false;
        }
        // PresentationCheck.isInterface classifiers and other classifiers may not be mixed under each other; packages
        // accept PresentationCheck.isInterface classifiers.
        if ((PresentationCheck.isInterface(newParent) && this.hasOtherClassifiers)
                || (!(newParent instanceof UPackage)
                    && !PresentationCheck.isInterface(newParent)
                    && this.hasAstahOnlyClassifiers)) {
            return false;
        }
        // Flow properties may only go under blocks or interface blocks.
        if (!SysMLUtil.isBlock(newParent)
                && !SysMLUtil.isInterfaceBlock(newParent)
                && this.hasFlowProperties) {
            return false;
        }
        // Blocks reject plain attributes, PresentationCheck.isInterface or PresentationCheck.isActor classifiers and constraint parameters;
        // value properties are only accepted under blocks.
        if (SysMLUtil.isBlock(newParent)) {
            if (this.hasPlainAttributes()) {
                return false;
            }
            if (this.hasAstahOnlyClassifiers
                    || this.hasDiagramClassifiers
                    || this.hasConstraintParameters) {
                return false;
            }
        } else {
            // Value properties are refused under any parent that SysMLUtil does not report as a
            // block.
            if (this.hasValueProperties) {
                return false;
            }
        }
        // An interface block parent refuses plain attributes and most kind flags; interface
        // blocks, flow properties and elements with no kind flag may pass on to the checks below.
        if (SysMLUtil.isInterfaceBlock(newParent)) {
            if (this.hasPlainAttributes()) {
                return false;
            }
            if (this.hasAstahOnlyClassifiers
                    || this.hasDiagramClassifiers
                    || this.hasBlocks
                    || this.hasConstraintBlocks
                    || this.hasValueTypes
                    || this.hasUnits
                    || this.hasQuantityKinds
                    || this.hasConstraintParameters
                    || this.hasValueProperties) {
                return false;
            }
        }
        if (SysMLUtil.isConstraintBlock(newParent)) {
            // Every dragged element must first be a constraint kind or one of the accepted diagram
            // types, and then none of the listed flags may be set; that list leaves out constraint
            // blocks and constraint parameters.
            if (!this.allAllowedForConstraints(this.draggedElements)) {
                return false;
            }
            if (this.hasAstahOnlyClassifiers
                    || this.hasDiagramClassifiers
                    || this.hasBlocks
                    || this.hasInterfaceBlocks
                    || this.hasValueTypes
                    || this.hasUnits
                    || this.hasQuantityKinds
                    || this.hasFlowProperties
                    || this.hasValueProperties) {
                return false;
            }
        } else {
            // Constraint parameters are refused under any parent that is not a constraint block.
            if (this.hasConstraintParameters) {
                return false;
            }
        }
        if (SysMLUtil.isValueType(newParent)) {
            // hasAnySysmlKind leaves out value properties, so they are not refused here.
            if (this.hasAnySysmlKind()) {
                return false;
            }
        }
        // Unit and quantity kind parents end the checks here without consulting the superclass:
        // every dragged element must be a UDiagram whose type is in diagramTypes, and an empty
        // list passes.
        if (SysMLUtil.isUnit(newParent)) {
            return this.allSupportedDiagrams(this.draggedElements);
        }
        if (SysMLUtil.isQuantityKind(newParent)) {
            return this.allSupportedDiagrams(this.draggedElements);
        }
        // An attribute parent accepts the list only when each dragged element has the same
        // SysMLUtil feature order index as the parent.
        if (newParent instanceof UAttribute
                && !this.hasSameFeatureOrder(newParent, this.draggedElements)) {
            return false;
        }
        // Each dragged attribute must be a value type property exactly when the parent is a value
        // type; for example, an attribute that SysMLUtil reports as a value type property, dragged
        // onto a parent that is not a value type, gives false != true and is refused.
        for (Object o : this.draggedElements) {
            if (o instanceof UAttribute
                    && SysMLUtil.isValueType(newParent) != SysMLUtil.isValueTypeProperty(o)) {
                return false;
            }
        }
        return super.canDropOn(newParent);
    }

    /**
     * A constraint parameter counts as plain here unless SysMLUtil also reports it as a flow or
     * value property.
     */
    private boolean hasPlainAttributes() {
        for (Object o : this.draggedElements) {
            if (this.isPlainAttribute(o)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPlainAttribute(Object o) {
        if (o instanceof UAttribute) {
            if (!SysMLUtil.isFlowProperty(o) && !SysMLUtil.isValueProperty(o)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAnySysmlKind() {
        return this.hasBlocks
                || this.hasInterfaceBlocks
                || this.hasValueTypes
                || this.hasUnits
                || this.hasQuantityKinds
                || this.hasConstraintBlocks
                || this.hasFlowProperties
                || this.hasConstraintParameters;
    }

    /**
     * The same five type strings appear in allAllowedForConstraints, which adds extra conditions
     * for activity diagrams and mind maps.
     */
    private static final String[] diagramTypes = new String[] {
            "UseCase Diagram",
            "StateChart Diagram",
            "Activity Diagram",
            "Sequence Diagram",
            "MindMap",
        };

    @SuppressWarnings("unchecked")
    private boolean allSupportedDiagrams(List originalList) {
        for (Object original : originalList) {
            if (!(original instanceof UDiagram)) {
                return false;
            }
            String diagramType = ((UDiagram)original).getDiagramType();
            if (!Arrays.asList(diagramTypes).contains(diagramType)) {
                return false;
            }
            if (this.isPlainAttribute(original)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts constraint elements and a fixed set of diagram types; activity diagrams must also
     * pass ObjectFlowStateUtil.isUmlActivityDiagram, and mind maps must not be traceability maps.
     */
    @SuppressWarnings("unchecked")
    private boolean allAllowedForConstraints(List list) {
        for (Object original : list) {
            // For example, a sequence diagram passes, while an activity diagram that fails
            // ObjectFlowStateUtil.isUmlActivityDiagram or a traceability mind map returns false,
            // as does any other element that is not a constraint block, parameter or property.
            if (!SysMLUtil.isConstraintBlock(original)
                    && !SysMLUtil.isConstraintParameter(original)
                    && !SysMLUtil.isConstraintProperty(original)
                    && !(original instanceof UDiagram && ((UDiagram)original).getDiagramType().equals("UseCase Diagram"))
                    && !(original instanceof UDiagram && ((UDiagram)original).getDiagramType().equals("StateChart Diagram"))
                    && !(original instanceof UDiagram
                      && ((UDiagram)original).getDiagramType().equals("Activity Diagram")
                      && ObjectFlowStateUtil.isUmlActivityDiagram((UDiagram)original))
                    && !(original instanceof UDiagram && ((UDiagram)original).getDiagramType().equals("Sequence Diagram"))
                    && !(original instanceof UDiagram
                      && ((UDiagram)original).getDiagramType().equals("MindMap")
                      && !ClassifierTypes.isTraceabilityMap((UDiagram)original))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for an empty list; otherwise the first element whose index differs from the
     * parent's returns false.
     */
    private boolean hasSameFeatureOrder(UModelElement parent, List list) {
        for (Object object : list) {
            if (SysMLUtil.getFeatureOrderIndex(parent) != SysMLUtil.getFeatureOrderIndex(object)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This scan and the two below return true at the first element of the named diagram kind, and
     * false for an empty list.
     */
    private boolean containsBlockDefinitionDiagram(List list) {
        for (Object object : list) {
            if (SysMLUtil.isBlockDefinitionDiagram(object)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsInternalBlockDiagram(List list) {
        for (Object object : list) {
            if (SysMLUtil.isInternalBlockDiagram(object)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsParametricDiagram(List list) {
        for (Object object : list) {
            if (SysMLUtil.isParametricDiagram(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ChangeParentCommand createChangeParentCommand() {
        return new SysmlChangeParentCommand();
    }
}
