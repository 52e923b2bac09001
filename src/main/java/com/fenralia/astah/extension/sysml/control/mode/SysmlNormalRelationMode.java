/*
 * Decides whether a relation end being dragged may be reattached to a nearby presentation. On
 * block definition, requirement and use case diagrams, generalization ends are matched by SysML
 * kind against the model at the fixed end, and a usage end that sits on a port may only move to
 * another port. Whatever these rules leave undecided goes to the superclass.
 * showBadLocationMessage chooses the message key from the relation type.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.NormalRelationMode;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlNormalRelationMode extends NormalRelationMode {

    @Override
    protected boolean isNoteAttachable(IBinaryRelationPresentation relation, IJomtPresentation nearPresentation) {
        if (SysMLUtil.isBlockDefinitionDiagram(this.diagramView.getDiagram())
                || this.diagramView.getDiagram().getDiagramType().equals("Requirement Diagram")
                || this.diagramView.getDiagram().getDiagramType().equals("UseCase Diagram")) {
            // nearModel is the candidate new end; sourceModel and targetModel are the models the
            // relation is attached to now.
            IJomtPresentation source = relation.getSourcePresentation();
            IJomtPresentation target = relation.getTargetPresentation();
            UModelElement sourceModel = source.getModel();
            UModelElement targetModel = target.getModel();
            UModelElement nearModel = nearPresentation.getModel();

            boolean isSource;
            // Knob 0 is the source end; every other knob index, including the last (endIndex), is treated
            // as the target end.
            if (this.endpointIndex == 0) {
                isSource = true;
            } else if (this.endpointIndex == this.endIndex) {
                isSource = false;
            } else {
                isSource = false;
            }

            // When the source end moves, the target is the fixed end and nearModel is compared
            // with it; the checks run in order and the first one that matches decides. For
            // example, with a fixed end that SysMLUtil reports only as a constraint block, a near
            // block fails at the constraint-block check.
            if (relation instanceof IGeneralizationPresentation) {
                if (isSource) {
                    // A block or interface block at the fixed end accepts either kind, plus
                    // classifiers that pass isPartKind or isSpecialKind.
                    if (SysMLUtil.isBlock(targetModel)) {
                        return SysMLUtil.isBlock(nearModel)
                                || isPartKind(nearModel)
                                || isSpecialKind(nearModel)
                                || SysMLUtil.isInterfaceBlock(nearModel);
                    }
                    if (SysMLUtil.isInterfaceBlock(targetModel)) {
                        return SysMLUtil.isInterfaceBlock(nearModel)
                                || isPartKind(nearModel)
                                || isSpecialKind(nearModel)
                                || SysMLUtil.isBlock(nearModel);
                    }
                    if (SysMLUtil.isConstraintBlock(targetModel)) {
                        return SysMLUtil.isConstraintBlock(nearModel);
                    }
                    // This mirrored test keeps a constraint block from being attached to a fixed
                    // end of another kind.
                    if (SysMLUtil.isConstraintBlock(nearModel)) {
                        return SysMLUtil.isConstraintBlock(targetModel);
                    }
                    if (SysMLUtil.isValueType(nearModel)) {
                        return SysMLUtil.isValueType(targetModel);
                    }
                    if (SysMLUtil.isValueType(targetModel)) {
                        return SysMLUtil.isValueType(nearModel);
                    }
                    // This is reached only when no earlier check matched, so neither end is a
                    // value type, and a unit or quantity kind is refused as the new end here.
                    if (SysMLUtil.isUnit(nearModel)
                            || SysMLUtil.isQuantityKind(nearModel)) {
                        return false;
                    }
                    // Part-kind matching exists only in this source branch; the target branch
                    // below has no such rule.
                    if (isPartKind(targetModel)) {
                        return isPartKind(nearModel);
                    }
                    if (isTestCaseElement(targetModel)) {
                        return isTestCaseElement(nearModel);
                    }
                    if (isTestCaseElement(nearModel)) {
                        return isTestCaseElement(targetModel);
                    }
                    if (isRequirementElement(targetModel)) {
                        return isRequirementElement(nearModel);
                    }
                    if (isRequirementElement(nearModel)) {
                        return isRequirementElement(targetModel);
                    }
                } else {
                    // Moving the target end leaves the source fixed; unlike the source branch, a
                    // block source does not accept near classifiers that pass only isPartKind.
                    if (SysMLUtil.isBlock(sourceModel)) {
                        return SysMLUtil.isBlock(nearModel) || SysMLUtil.isInterfaceBlock(nearModel) || isSpecialKind(nearModel);
                    }
                    if (SysMLUtil.isInterfaceBlock(sourceModel)) {
                        return SysMLUtil.isInterfaceBlock(nearModel) || SysMLUtil.isBlock(nearModel) || isSpecialKind(nearModel);
                    }
                    if (SysMLUtil.isConstraintBlock(sourceModel)) {
                        return SysMLUtil.isConstraintBlock(nearModel);
                    }
                    if (SysMLUtil.isConstraintBlock(nearModel)) {
                        return SysMLUtil.isConstraintBlock(sourceModel);
                    }
                    if (SysMLUtil.isValueType(sourceModel)) {
                        return SysMLUtil.isValueType(nearModel);
                    }
                    if (SysMLUtil.isValueType(nearModel)) {
                        return SysMLUtil.isValueType(sourceModel);
                    }
                    if (SysMLUtil.isUnit(nearModel)
                            || SysMLUtil.isQuantityKind(nearModel)) {
                        return false;
                    }
                    if (isTestCaseElement(sourceModel)) {
                        return isTestCaseElement(nearModel);
                    }
                    if (isTestCaseElement(nearModel)) {
                        return isTestCaseElement(sourceModel);
                    }
                    if (isRequirementElement(sourceModel)) {
                        return isRequirementElement(nearModel);
                    }
                    if (isRequirementElement(nearModel)) {
                        return isRequirementElement(sourceModel);
                    }
                }
            } else if (relation instanceof IUsagePresentation) {
                if (isSource) {
                    if (sourceModel instanceof UPort) {
                        return nearModel instanceof UPort;
                    }
                } else {
                    if (targetModel instanceof UPort) {
                        return nearModel instanceof UPort;
                    }
                }
            }
        }
        // This is also reached for other diagram types, for other relation kinds, and for
        // generalizations that none of the checks above classify.
        return super.isNoteAttachable(relation, nearPresentation);
    }

    /**
     * Non-classifiers are never special or part kinds; only classifiers reach the PresentationCheck checks.
     */
    private boolean isSpecialKind(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return PresentationCheck.isActor((UClassifier)element);
    }

    /**
     * As with isSpecialKind, non-classifiers return false; classifiers are judged by
     * PresentationCheck.isInterface.
     */
    private boolean isPartKind(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return PresentationCheck.isInterface((UClassifier)element);
    }

    /**
     * The requirement and test case checks use ClassifierTypes on classifiers only, so in the
     * generalization rules either end being a requirement forces the other end to be one.
     */
    private boolean isRequirementElement(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return ClassifierTypes.isRequirement((UClassifier)element);
    }

    private boolean isTestCaseElement(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return ClassifierTypes.isTestCase((UClassifier)element);
    }

    @Override
    protected void showBadLocationMessage() {
        // The generic knob message is the fallback; generalization and usage relations get their
        // own keys, all looked up in the "uml" message group.
        String key = "knob_bad_location.message";
        if (this.relationPresentation instanceof IGeneralizationPresentation) {
            key = "invalid_generalization_for_sysml.message";
        } else if (this.relationPresentation instanceof IUsagePresentation) {
            key = "invalid_usage_for_sysml.message";
        }
        MessageDialogs.showMessage("uml", key);
    }
}
