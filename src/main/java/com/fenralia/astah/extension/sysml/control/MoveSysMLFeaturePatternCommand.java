/*
 * Restricts and adjusts feature moves between classifiers for SysML. On block presentations the
 * feature to move is chosen from the list of the kind that the moved features share. A target is
 * rejected when the moved features do not fit it: attributes must match whether the target is a
 * value type, value properties need a block, flow properties a block or interface block, and
 * constraint parameters a constraint block. After a move, constraint parameter presentations of
 * the target are synchronized.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.MoveFeaturePatternCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;

public class MoveSysMLFeaturePatternCommand extends MoveFeaturePatternCommand {

	@Override
	protected UFeature selectFeature() {
		UFeature feature = null;
		if (presentation instanceof IBlockPresentation) {
			UClassifier classifier = (UClassifier) presentation.getModel();
			// The checks run in this order, and when the features match none of the kinds the
			// result is null.
			if (SysMLUtil.isAllOperations(features))
				feature = featureAtIndex(classifier.getBehavioralFeatures());
			else if (SysMLUtil.isAllFlowProperties(features)) {
				feature = featureAtIndex(SysMLUtil.getFlowProperties(classifier));
			} else if (SysMLUtil.isAllValueProperties(features)) {
				feature = featureAtIndex(SysMLUtil.getValueProperties(classifier));
			} else if (SysMLUtil.isAllValueTypeProperties(features)) {
				feature = featureAtIndex(SysMLUtil.getValueTypeProperties(classifier));
			} else if (SysMLUtil.isAllConstraintParameters(features)) {
				feature = featureAtIndex(SysMLUtil.getConstraintParameters(classifier));
			}
		} else {
			feature = super.selectFeature();
		}
		return feature;
	}

	@Override
	protected boolean isClassifierTarget(UModelElement elementToMove) {
		boolean isFlowProperty = false;
		boolean isConstraintParam = false;
		boolean isValueProperty = false;
		UModelElement target = presentation.getModel();
		// A single attribute whose value-type nature differs from the target's rejects the whole
		// move at once.
		for (Iterator i = features.iterator(); i.hasNext();) {
			Object obj = i.next();
			if ((obj instanceof UAttribute) && SysMLUtil.isValueType(target) != SysMLUtil.isValueTypeProperty(obj))
				return false;
			// The else-if chain counts each feature under the first kind it matches, in the order
			// flow property, constraint parameter, value property.
			if (obj instanceof UFeature) {
				if (SysMLUtil.isFlowProperty(obj)) {
					isFlowProperty = true;
				} else if (SysMLUtil.isConstraintParameter(obj)) {
					isConstraintParam = true;
				} else if(SysMLUtil.isValueProperty(obj)) {
					isValueProperty = true;
				}
			}
		}
		if (!SysMLUtil.isBlock(target) && isValueProperty) {
			return false;
		}
		if (!SysMLUtil.isBlock(target) && !SysMLUtil.isInterfaceBlock(target) && isFlowProperty) {
			return false;
		}
		if (!SysMLUtil.isConstraintBlock(target) && isConstraintParam) {
			return false;
		}
		return super.isClassifierTarget(elementToMove);
	}

	@Override
	protected void moveElement(UModelElement target) {
		// Synchronization runs after the superclass has moved the element, so it sees the target's
		// new features.
		super.moveElement(target);
		SysMLUtil.synchronizeConstraintParameterPresentations(target);
	}
}
