/*
 * Restricts which element pairs the SysML generalization tool accepts, by overriding the feedback
 * check inherited from CreateGeneralizationMode. The start and end models are read from the two
 * endpoints, and a generalization used as the start is replaced by its supertype. SysML kinds such
 * as Block, InterfaceBlock, ConstraintBlock, ValueType, Unit, QuantityKind, Requirement and
 * TestCase are then matched in a fixed order. Pairs that match none of them fall back to the
 * superclass rule.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateGeneralizationMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * SysML用Generalizationモード 
 */
public class CreateSysmlGeneralizationMode extends CreateGeneralizationMode {
    /**
     * The tests run in order and the first matching branch decides, so a pair whose end is a Block
     * never reaches the ConstraintBlock, ValueType or Requirement tests below.
     */
    @Override
    protected boolean canShowFeedback() {
        // 始点．終点（ともにクラス）
        UModelElement t = endpoints[0].getModel();
        UModelElement e = endpoints[1].getModel();
        // 始点が汎化の場合は、そのスーパータイプを汎化対象とする。
        if (t instanceof UGeneralization) {
            t = ((UGeneralization) t).getSupertype();
        }
        // A pair that is not two classifiers skips every SysML rule and goes straight to the
        // superclass check.
        if (e instanceof UClassifier && t instanceof UClassifier) {
            // 終点がBlockの場合
            if (SysMLUtil.isBlock(e)) {
                // A Block end accepts a start that is a Block, an InterfaceBlock, or a classifier
                // accepted by PresentationCheck.isActor or isInterface; the InterfaceBlock branch
                // below mirrors this.
                return SysMLUtil.isBlock(t) || isBlockClassifier(t) || isCompositeClassifier(t) || SysMLUtil.isInterfaceBlock(t);
                // 終点がInterfaceBlockの場合
            } else if (SysMLUtil.isInterfaceBlock(e)) {
                return SysMLUtil.isInterfaceBlock(t) || isBlockClassifier(t) || isCompositeClassifier(t) || SysMLUtil.isBlock(t);
                // 終点がConstraintBlockの場合
            } else if (SysMLUtil.isConstraintBlock(e)) {
                return SysMLUtil.isConstraintBlock(t);
                // 始点がConstraintBlockの場合
            } else if (SysMLUtil.isConstraintBlock(t)) {
                return SysMLUtil.isConstraintBlock(e);
                // 終点がValueTypeの場合
            } else if (SysMLUtil.isValueType(e)) {
                return SysMLUtil.isValueType(t);
                // 始点がValueTypeの場合
            } else if (SysMLUtil.isValueType(t)) {
                return SysMLUtil.isValueType(e);
                // 始点か終点がUnit or QuantityKindの場合(汎化関係は作れない)
            } else if (SysMLUtil.isUnit(e) || SysMLUtil.isQuantityKind(e)
                    || SysMLUtil.isUnit(t) || SysMLUtil.isQuantityKind(t)) {
                // Unit and QuantityKind are refused on either side, even when paired with each
                // other.
                return false;
            //始点か終点がRequirementの場合
            } else if (ClassifierTypes.isRequirement((UClassifier) e)
                    || ClassifierTypes.isRequirement((UClassifier) t)) {
                // At least one side is a Requirement here, so the equality holds only when both
                // are; the TestCase branch works the same way.
                return ClassifierTypes.isRequirement((UClassifier) t) 
                == ClassifierTypes.isRequirement((UClassifier) e);
            //始点か終点がTestCaseの場合
            } else if (ClassifierTypes.isTestCase((UClassifier) e)
                    || ClassifierTypes.isTestCase((UClassifier) t)) {
                return ClassifierTypes.isTestCase((UClassifier) t) 
                == ClassifierTypes.isTestCase((UClassifier) e);
            }

        }
        return super.canShowFeedback();
    }

    private boolean isCompositeClassifier(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return PresentationCheck.isActor((UClassifier) element);
    }

    private boolean isBlockClassifier(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        return PresentationCheck.isInterface((UClassifier) element);
    }
}
