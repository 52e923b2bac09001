/*
 * Keeps SysML model and presentation rules intact when the endpoints of a drawn relation are
 * moved. For associations it fixes stereotypes on the ends, cleans up invalid part presentations
 * and, when an end really moved, rebuilds constraint parameter or port presentations. For
 * generalizations it rebuilds constraint parameter presentations down the specialization tree of
 * constraint blocks. isValidLocation rejects SysML-invalid targets before the base check runs.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class SysmlModRelationPntsCommand extends ModRelationPntsCommand {

	@Override
	protected void adjustAssociation(UAssociation association) {
		// A composite end typed by a constraint block receives the constraint property stereotype
		// if it lacks one and is then skipped; every other end has its stereotype's simple model
		// removed whenever getSimpleUml returns one.
		for (UAssociationEnd end : (List<UAssociationEnd>)association.getConnections()) {
			if (end.isComposite() && SysMLUtil.isConstraintBlock(end.getType())) {
				if (!SysMLUtil.isConstraintProperty(end)) {
					SysMLUtil.setConstraintPropertyStereotype(AppContext.ProjectHolder.getCurrentProject().doc, end);
				}
				continue;
			}

			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(end.getStereotype());
			if (simpleUml != null) {
				simpleUml.remove();
			}
		}
	}

	@Override
	protected void adjustAssociationEnds(UAssociation association) {
		// Only the first connection of the association is passed for the cleanup.
		SysMLUtil.removeInvalidPartPresentationsExtra(AppContext.ProjectHolder.getCurrentProject().doc, association.getConnection(0));
	}

	@Override
	protected void applyAssociation(UAssociation association) {
		// Both flags are computed before super.applyAssociation reconnects the association, since afterwards the
		// connection types would already match the new ends.
		boolean changedSource = this.newSourcePresentation != null
				&& association.getConnection(0).getType() != this.newSourcePresentation.getModel();
		boolean changedTarget = newTargetPresentation != null
				&& association.getConnection(1).getType() != newTargetPresentation.getModel();

		super.applyAssociation(association);

		// Nothing is rebuilt when neither end moved to a different model. Otherwise ends that are
		// constraint properties get their parameter presentations rebuilt, and other model ends
		// with part presentations get the ports on those parts rebuilt.
		if (changedSource || changedTarget) {
			for (Object obj : association.getConnections()) {
				if (SysMLUtil.isConstraintProperty(obj)) {
					SysMLUtil.reconstructConstraintParameterPresentation((UAssociationEnd) obj);
				} else if (obj instanceof UModelElement && SysMLUtil.hasPartPresentation((UModelElement) obj)) {
					SysMLUtil.reconstructPortPresentationOnPart(SysMLUtil.getPartPresentations((UModelElement) obj));
				}
			}
		}
	}

	@Override
	protected void applyGeneralization(UGeneralization generalization) {
		// The source endpoint is compared with the supertype and the target with the subtype; both
		// old ends are kept because super.applyGeneralization replaces them.
		boolean changedSource = this.newSourcePresentation != null &&
				generalization.getSupertype() != this.newSourcePresentation.getModel();
		boolean changedTarget = newTargetPresentation != null &&
				generalization.getSubtype() != newTargetPresentation.getModel();
		UGeneralizableElement subtype = generalization.getSubtype();
		UGeneralizableElement supertype = generalization.getSupertype();
		
		super.applyGeneralization(generalization);
		
		// A source change matters when either the old supertype or the new source model is a
		// constraint block.
		if (changedSource && (SysMLUtil.isConstraintBlock(supertype) ||
				SysMLUtil.isConstraintBlock(this.newSourcePresentation.getModel()))) {
			clearGeneralizationPresentations(generalization);
		}
		// Here the supertype is read after the change, while subtype is the value saved before it;
		// when the old subtype is a constraint block its parameters are rebuilt as well.
		if (changedTarget && SysMLUtil.isConstraintBlock(generalization.getSupertype())) {
			clearGeneralizationPresentations(generalization);
			if (SysMLUtil.isConstraintBlock(subtype)) {
				reconstructClassifierParameters((UClassifier)subtype);
			}
		}
	}

	/**
	 * Together with reconstructClassifierParameters this recurses down the specialization tree:
	 * with constraint blocks A, B specialising A and C specialising B, rebuilding A's parameters
	 * goes on to B and then C, stopping where a subtype is not a constraint block or has no
	 * specializations.
	 */
	private void clearGeneralizationPresentations(UGeneralization generalization) {
		if (SysMLUtil.isConstraintBlock(generalization.getSubtype())) {
			reconstructClassifierParameters((UClassifier)generalization.getSubtype());
		}
	}

	private void reconstructClassifierParameters(UClassifier classifier) {
		SysMLUtil.reconstructConstraintParameterPresentation(classifier);
		for (UGeneralization g : (List<UGeneralization>)classifier.getSpecializations()) {
			clearGeneralizationPresentations(g);
		}
	}

	@Override
	protected boolean isValidLocation(IJomtPresentation sourcePresentation, IJomtPresentation targetPresentation) {
		// A null endpoint means that end is not being moved, so the relation's current end is used
		// to check containment between the two classifiers.
		if (relationPresentation instanceof ContainmentPresentation) {
			if (sourcePresentation == null) {
				sourcePresentation = ((ContainmentPresentation)relationPresentation).getSourcePresentation();
			}
			if (targetPresentation == null) {
				targetPresentation = ((ContainmentPresentation)relationPresentation).getTargetPresentation();
			}
			UModelElement targetModel = targetPresentation.getModel();
			UModelElement sourceModel = sourcePresentation.getModel();
			if (sourceModel instanceof UClassifier && targetModel instanceof UClassifier) {
				if (!SysMLUtil.isContainable((UClassifier)sourceModel, (UClassifier)targetModel)) {
					return false;
				}
			}
		} else if (relationPresentation instanceof IUsagePresentation) {
			// A usage may not end on a part presentation.
			if (targetPresentation instanceof IPartPresentation) {
				return false;
			}
		} else if (relationPresentation instanceof IConnectorPresentation && SysMLUtil.isBindingConnector(((IConnectorPresentation)relationPresentation).getModel())) {
			if (sourcePresentation != null && sourcePresentation instanceof IConstraintPropertyPresentation) {
				return false;
			}
			if (targetPresentation != null && targetPresentation instanceof IConstraintPropertyPresentation) {
				return false;
			}
		}
		
		return super.isValidLocation(sourcePresentation, targetPresentation);
	}

	@Override
	protected boolean isSameEndpointOwner(IBinaryRelationPresentation p, IJomtPresentation selected) {
		// relationPresentation is cast to IConnectorPresentation without a check, so this must
		// only run for connectors; binding connectors always count as having the same endpoint
		// owner.
		if (SysMLUtil.isBindingConnector(((IConnectorPresentation)relationPresentation).getModel())) {
			return true;
		}
		return super.isSameEndpointOwner(p, selected);
	}
}
