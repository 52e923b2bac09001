/*
 * Customizes model updates for SysML models. When a new type must be created for a feature,
 * createClassModel takes that feature from the inherited modelElement or from the owner element.
 * If the feature belongs to a SysML classifier, it creates a Block or ConstraintBlock in the
 * current project's store instead of a plain class. deleteOppositeEndPresentations narrows the
 * base deletion: presentations of the opposite end are removed only when that end is not
 * composite, or when the edited end's type is undefined or mismatched.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelUpdateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysMLModelUpdateCommand extends ModelUpdateCommand {
	@Override
	protected UClassifier createClassModel(UNamespace parent, String name, UElement ownerElement) {
		// The feature is looked up from modelElement first, then from ownerElement; an attribute that backs
		// an association end is replaced by that end, and a parameter is replaced by its owning
		// operation.
		UFeature start = null;
		if (modelElement instanceof UAttribute) {
			if (((UAttribute) modelElement).getAssociationEnd() != null)
				start = ((UAttribute) modelElement).getAssociationEnd();
			else
				start = (UFeature) modelElement;
		} else if (modelElement instanceof UOperation)
			start = (UFeature) modelElement;
		else if (ownerElement instanceof UParameter)
			start = ((UParameter) ownerElement).getBehavioralFeature();
		else if (ownerElement instanceof UAttribute || ownerElement instanceof UAssociationEnd)
			start = (UFeature) ownerElement;

		// Features owned by SysML classifiers get a Block or ConstraintBlock as their new type
		if (start != null && isSysMLClassifier(start.getOwner())) {
			// Dereferences the current project, so a project must be open; the new element goes
			// into that project's document store.
			JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
			// A constraint property gets a ConstraintBlock as its new type; any other feature,
			// including a plain attribute, gets a Block.
			if (SysMLUtil.isConstraintProperty(start))
				return SysMLUtil.createConstraintBlock(store, parent, name);
			else
				return SysMLUtil.createBlock(store, parent, name);
		} else
			return super.createClassModel(parent, name, ownerElement);
	}

	private boolean isSysMLClassifier(UClassifier classifier) {
		// True when either PresentationCheck check passes or the classifier is a Block, ConstraintBlock,
		// ValueType or InterfaceBlock.
		if ((PresentationCheck.isInterface(classifier)) || (PresentationCheck.isActor(classifier)) || (SysMLUtil.isBlock(classifier))
		        || (SysMLUtil.isConstraintBlock(classifier)) || (SysMLUtil.isValueType(classifier)) || (SysMLUtil.isInterfaceBlock(classifier))) {
			return true;
		}
		return false;
	}

	@Override
	protected void deleteOppositeEndPresentations(EntityStore entityStore, UAssociationEnd associationEnd,
	        boolean typeModify, UClassifier newType) {
		boolean isUndefined = ((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(associationEnd)).isTypeUndefined();
		UAssociationEnd theOther = SimpleAssociationEnd.getOppositeAssociationEnd(associationEnd);

		SimpleAssociationEnd theOtherSimple = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(theOther);
		// The base deletion is skipped only when the end's type is defined, isEndTypeMismatched
		// reports no mismatch, and the opposite end is composite; in that case the opposite end's
		// presentations are left in place.
		if (isUndefined || isEndTypeMismatched(associationEnd, typeModify, newType) || (!theOther.isComposite())) {
			super.deleteOppositeEndPresentations(entityStore, associationEnd, typeModify, newType);
		}
	}

	/**
	 * Reports a mismatch only for a non-type edit on an end with a defined type whose current type
	 * differs from newType; with typeModify true it always returns false. Example: typeModify
	 * false, type A and newType B gives true, while newType A gives false.
	 */
	private boolean isEndTypeMismatched(UAssociationEnd associationEnd, boolean typeModify, UClassifier newType) {
		boolean isUndefined = ((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(associationEnd)).isTypeUndefined();
		return (!typeModify && !isUndefined && !associationEnd.getType().equals(newType));
	}
}
