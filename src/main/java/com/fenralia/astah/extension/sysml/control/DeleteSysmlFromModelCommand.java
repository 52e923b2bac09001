/*
 * Extends the model-deletion command so that SysML features and related presentations go along
 * with the elements being deleted. When a classifier is removed, index suffixes in the inherited
 * argument string pick parts, references, flow properties, value properties, constraint parameters
 * or value-type properties of that classifier and add them to the inherited element set.
 * Stereotypes that PresentationCheck reports as not deletable are dropped from the targets. An
 * association end typed by a constraint block is handled as its constraint block. A removed
 * generalization between two constraint blocks makes the subtype and its constraint-block subtypes
 * delete parameter presentations on parametric diagrams.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeleteSysmlFromModelCommand extends DeleteFromModelCommand {

	@Override
	protected void onClassifierRemoved(UClassifier classifier) {
		// Each feature kind is checked on its own, so one argument can add several kinds; -1 skips
		// a kind, and any other value is a position in the list that SysMLUtil returns, so 2 adds
		// the third element. An index past the end makes List.get throw IndexOutOfBoundsException.
		int partIndex = parseIndexSuffix(argumentString, "part");
		if (partIndex != -1) {
			List properties = SysMLUtil.getPartsFromBlock(classifier);
			elements.add(properties.get(partIndex));
		}
		int refIndex = parseIndexSuffix(argumentString, "reference");
		if (refIndex != -1) {
			List properties = SysMLUtil.getReferencesFromBlock(classifier);
			elements.add(properties.get(refIndex));
		}

		int flowPropertyIndex = parseIndexSuffix(argumentString, "flow_property");
		if (flowPropertyIndex != -1) {
			List flowProperties = SysMLUtil.getFlowProperties(classifier);
			elements.add(flowProperties.get(flowPropertyIndex));
		}

		int valuePropertyIndex = parseIndexSuffix(argumentString, "block_value");
		if (valuePropertyIndex != -1) {
			List valueProperties = SysMLUtil.getValueProperties(classifier);
			elements.add(valueProperties.get(valuePropertyIndex));
		}

		int constraintParameterIndex = parseIndexSuffix(argumentString, "constraint_parameter");
		if (constraintParameterIndex != -1) {
			List parameters = SysMLUtil.getConstraintParameters(classifier);
			elements.add(parameters.get(constraintParameterIndex));
		}

		int valueTypePropertyIndex = parseIndexSuffix(argumentString, "valuetype_property");
		if (valueTypePropertyIndex != -1) {
			List properties = SysMLUtil.getValueTypeProperties(classifier);
			elements.add(properties.get(valueTypePropertyIndex));
		}
	}

	@Override
	protected Set getDeleteTargets() {
		// The set from the superclass is filtered in place, and removal goes through the iterator
		// so that iteration does not fail with ConcurrentModificationException.
		Set deleteTargets = super.getDeleteTargets();
		for (Iterator it = deleteTargets.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof UStereotype && !PresentationCheck.isDeletable((UStereotype) obj)) {
				it.remove();
			}
		}
		return deleteTargets;
	}

	@Override
	protected void onElementRemoved(UModelElement element) {
		// Only a generalization whose supertype and subtype are both constraint blocks triggers
		// cleanup; any other removed element is ignored here.
		if (element instanceof UGeneralization) {
			if (SysMLUtil.isConstraintBlock(((UGeneralization) element).getSupertype())
					&& SysMLUtil.isConstraintBlock(((UGeneralization) element).getSubtype()))
				deleteConstraintParameterPresentations((UClassifier) ((UGeneralization) element).getSubtype(),
						(UGeneralization) element);
		}
	}

	/**
	 * The parameter list is computed with the removed generalization passed in. Each client
	 * presentation whose model is not in that list is deleted from its diagram without a
	 * confirmation prompt, one command per owning presentation.
	 */
	private void deleteConstraintParameterPresentations(UClassifier classifier, UGeneralization removedGene) {
		List parameteres = SysMLUtil.getConstraintParameters(classifier, true, removedGene);
		List presentations = SysMLUtil.getPresentationOnParametricDgmFromConstraintBlock(classifier);
		for (Iterator pIt = presentations.iterator(); pIt.hasNext();) {
			IRectPresentation presentation = (IRectPresentation) pIt.next();
			List deletes = hasUnselectedPresentations(presentation.getClients(), parameteres);
			// Nothing is deleted when every client maps to a listed parameter or when there are no
			// clients.
			if (deletes.size() > 0) {
				DeleteFromDgmCommand command = new DeleteSysmlFromDgmCommand();
				command.setPresentations(
						(IUPresentation[]) deletes.toArray(new IUPresentation[] {}));
				command.setDiagram(presentation.getDiagram());
				command.setConfirmDeleting(false);
				callCommand(command);
			}
		}

		// Recurses into every specialization whose subtype is a constraint block, still passing
		// the same removed generalization, so that inherited parameters disappear throughout the
		// hierarchy.
		List generalizations = classifier.getSpecializations();
		for (Iterator gIt = generalizations.iterator(); gIt.hasNext();) {
			UGeneralization generalization = (UGeneralization) gIt.next();
			if (SysMLUtil.isConstraintBlock(generalization.getSubtype()))
				deleteConstraintParameterPresentations((UClassifier) generalization.getSubtype(), removedGene);
		}
	}

	/**
	 * Collects the clients that are IJomtPresentation and whose model is not in selectedElements.
	 * Other client types are skipped, so an empty or foreign client list gives an empty result.
	 */
	private List hasUnselectedPresentations(List clients, List selectedElements) {
		List list = new ArrayList();
		for (Iterator it = clients.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof IJomtPresentation) {
				IJomtPresentation pre = (IJomtPresentation) obj;
				if (!selectedElements.contains(pre.getModel()))
					list.add(obj);
			}
		}
		return list;
	}

	@Override
	protected boolean isClassifierElement(UModelElement element) {
		// Must agree with asClassifier: any element accepted here is mapped there to a non-null
		// classifier.
		if (element instanceof UClassifier
				|| (element instanceof UAssociationEnd && SysMLUtil.isConstraintBlock(((UAssociationEnd) element).getType())))
			return true;
		return false;
	}

	@Override
	protected UClassifier asClassifier(UModelElement element) {
		if (element instanceof UClassifier)
			return (UClassifier) element;
		if (element instanceof UAssociationEnd && SysMLUtil.isConstraintBlock(((UAssociationEnd) element).getType()))
			return ((UAssociationEnd) element).getType();
		return null;
	}

	@Override
	protected Set filterModelElements(Set elements) {
		// Builds a new set: each association contributes its connections and itself, and every
		// other element passes through unchanged. Because the result is a HashSet, an end that is
		// also passed in directly appears only once.
		Set filtered = new HashSet();
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			UModelElement element = (UModelElement) it.next();
			if (element instanceof UAssociation) {
				filtered.addAll(((UAssociation) element).getConnections());
			}
			filtered.add(element);
		}
		return filtered;
	}

}
