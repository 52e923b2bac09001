/*
 * Adapts pasting to SysML elements. Presentations are filtered through SysMLUtil.getValidCopy, and
 * a diagram's parent block frame is excluded. canPasteFeature decides which features each kind of
 * target classifier may receive, parametric-diagram value properties get their label name, and
 * copied attributes have their constraint parameter presentations synchronized.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.PasteCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class PasteSysmlCommand extends PasteCommand {
    @Override
    protected IUPresentation[] filterPresentations(IUPresentation aiupresentation[]) {
        return SysMLUtil.getValidCopy(aiupresentation, false);
    }

    @Override
    protected boolean isPastable(UDiagram udiagram) {
        return super.isPastable(udiagram);
    }

    @Override
    protected boolean canPasteFeature(UFeature ufeature, UModelElement umodelelement) {
        // Targets that are not classifiers go straight to the inherited check. Flow, value and
        // constraint-parameter features are tested in that order, and each answers at once: flow
        // properties go to blocks or interface blocks, value properties to blocks, and constraint
        // parameters to constraint blocks.
        if (umodelelement instanceof UClassifier) {
            if (SysMLUtil.isFlowProperty(ufeature))
                return SysMLUtil.isBlock(umodelelement) || SysMLUtil.isInterfaceBlock(umodelelement);
            if (SysMLUtil.isValueProperty(ufeature))
                return SysMLUtil.isBlock(umodelelement);
            if (SysMLUtil.isConstraintParameter(ufeature))
                return SysMLUtil.isConstraintBlock(umodelelement);
            // Other attributes are refused by blocks, interface blocks, constraint blocks, units
            // and quantity kinds. A value type accepts only attributes whose type is itself a
            // value type, so pasting an attribute typed by a block into a value type gives false.
            if (ufeature instanceof UAttribute) {
                if (SysMLUtil.isBlock(umodelelement) || SysMLUtil.isInterfaceBlock(umodelelement) || SysMLUtil.isConstraintBlock(umodelelement) || SysMLUtil.isUnit(umodelelement) || SysMLUtil.isQuantityKind(umodelelement))
                    return false;
                if (SysMLUtil.isValueType(umodelelement) && !SysMLUtil.isValueType(((UAttribute)ufeature).getType()))
                    return false;
            } else
            if (ufeature instanceof UOperation && (SysMLUtil.isConstraintBlock(umodelelement) || SysMLUtil.isUnit(umodelelement) || SysMLUtil.isQuantityKind(umodelelement)))
                return false;
        }
        return super.canPasteFeature(ufeature, umodelelement);
    }

    @Override
    protected String getModelName(UModelElement umodelelement) {
        if (SysMLUtil.isParametricDgmValueProperty(umodelelement))
            return SysMLUtil.getParametricDgmValuePropertyLabelName((UAttribute)umodelelement);
        else
            return umodelelement.getNameString();
    }

    @Override
    protected UAttribute copyAttribute(UClassifier uclassifier, UAttribute uattribute) {
        // The inherited method makes the copy first, so the synchronization works on the new
        // attribute rather than on the source.
        UAttribute uattribute1 = super.copyAttribute(uclassifier, uattribute);
        SysMLUtil.synchronizeConstraintParameterPresentations(uattribute1);
        return uattribute1;
    }

    @Override
    protected boolean isCopyTarget(IUPresentation iupresentation) {
        // The diagram's parent block frame is never copied.
        if (iupresentation.equals(SysMLUtil.getParentBlockPresentation(iupresentation.getDiagram())))
            return false;
        else
            return super.isCopyTarget(iupresentation);
    }
}
