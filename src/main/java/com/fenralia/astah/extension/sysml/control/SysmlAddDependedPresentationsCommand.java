/*
 * Adapts the command that adds presentations for a diagram's depended elements to SysML.
 * Constraint parameters count as structural, the per-classifier helper is the SysML variant, and
 * related elements are gathered by collectDependedElements. That method grows the caller's list in
 * place with associated types, connected parts, dependency targets, supertypes, subtypes, template
 * links and use-case links. createPresentations then builds, styles and registers one presentation
 * per element, and collectRelatedPresentations2 asks the SysML helper for related presentations of
 * generalizable elements, association ends and ports.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddDependedPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SysmlAddDependedPresentationsCommand extends AddDependedPresentationsCommand {
	@Override
	protected boolean isStructural(UElement elem) {
		if (SysMLUtil.isConstraintParameter(elem)) {
			return true;
		}
		return super.isStructural(elem);
	}

	@Override
	protected AddRelatedPsForClassifierMethod createRelatedPsMethod(UDiagram diagram, UModelElement modelElement,
	        ILabelPresentation presentation) {
		// The base command obtains its per-classifier helper here; the SysML subclass receives the
		// same diagram, element and presentation.
		return new SysmlAddRelatedPsForClassifierMethod(diagram, modelElement, presentation);
	}

	@Override
	protected void addRelatedElements(UDiagram diagram, List modelElements) {
		// Replaces the base collection entirely; the superclass version is not called.
		collectDependedElements(diagram, modelElements);
	}


	/**
	 * Same as createPresentations with a null base presentation.
	 */
	public static List createPresentations2(EntityStore aStore, UDiagram diagram, List modelElements)
	        throws IllegalModelTypeException {
		return createPresentations(aStore, diagram, modelElements, null);
	}

	public static List createPresentations(EntityStore aStore, UDiagram diagram, List modelElements,
	        ILabelPresentation basePresentation) throws IllegalModelTypeException {
		SimpleDiagram sdiagram = new SimpleDiagram(aStore, diagram);

		List childPresentations = new ArrayList();

		for (Iterator i = modelElements.iterator(); i.hasNext();) {
			UModelElement modelElem = (UModelElement) i.next();
			// An element for which no presentation is created yields null and is skipped, so it is
			// neither stored nor returned.
			IJomtPresentation newChild = createPresentation(diagram, modelElem);

			if (newChild == null) {
				continue;
			}
			// Blocks get the block diagram style for this diagram; every other presentation gets
			// the base initialization.
			if (newChild instanceof IBlockPresentation) {
				PresentationVisibilityStyler.applyBlockDiagramStyle((IBlockPresentation) newChild, diagram);
			} else {
				AddDependedPresentationsCommand.initializePresentation(newChild);
			}
			// The presentation is added to the entity store and then attached to the diagram for
			// its model element.
			aStore.addEntity(newChild);
			sdiagram.addPresentation(newChild, modelElem);
			// The cast assumes every created presentation is a rectangle presentation; any other
			// kind raises ClassCastException here.
			IRectPresentation rectPresentation = (IRectPresentation) newChild;

			rectPresentation.setBodyColorWithDefault();

			childPresentations.add(newChild);
		}


		// Result order follows the input order, minus skipped elements.
		return childPresentations;
	}

	public static void collectDependedElements(UDiagram diagram, List modelElements) {
		// The loop walks a snapshot, so elements that the helpers append to modelElements are not
		// themselves expanded. Example: with input [A] where A has supertype B, B is appended but
		// B's own supertypes are not.
		Object[] objects = modelElements.toArray();

		int length = objects.length;

		for (int i = 0; i < length; i++) {

			UModelElement modelElement = (UModelElement) objects[i];
			// Only classifiers, packages, association ends and ports are expanded; other elements
			// stay in the list unchanged.
			if (!(modelElement instanceof UClassifier) && !(modelElement instanceof UPackage)
			        && !(modelElement instanceof UAssociationEnd) && !(modelElement instanceof UPort)) {
				continue;
			}

			if (modelElement instanceof UClassifier) {
				AddDependedPresentationsCommand.addAssociatedTypes((UClassifier) modelElement, modelElements);
			}

			if (modelElement instanceof UConnectableElement) {
				addConnectedParts(diagram, (UConnectableElement) modelElement, modelElements);
			}

			AddDependedPresentationsCommand.addClientDependencyTargets(modelElement, modelElements);
			AddDependedPresentationsCommand.addSupplierDependencyTargets(modelElement, modelElements);

			if (modelElement instanceof UGeneralizableElement) {
				AddDependedPresentationsCommand.addSupertypes((UGeneralizableElement) modelElement, modelElements);
				AddDependedPresentationsCommand.addSubtypes((UGeneralizableElement) modelElement, modelElements);
			}

			AddDependedPresentationsCommand.addTemplateBindingTargets(modelElement, modelElements);
			AddDependedPresentationsCommand.addTemplateBoundElements(modelElement, modelElements);

			if (modelElement instanceof UUseCase) {
				AddDependedPresentationsCommand.addIncludedUseCases((UUseCase) modelElement, modelElements);
				AddDependedPresentationsCommand.addExtendingUseCases((UUseCase) modelElement, modelElements);
			}
		}
	}

	private static void addConnectedParts(UDiagram diagram, UConnectableElement part, List modelElements) {

		// For each connector end of the part, the opposite end's part-with-port and role are
		// appended when missing, but only for connectors that isInternalConnector accepts.
		List connectorEnds = part.getConnectorEnds();
		for (Iterator it = connectorEnds.iterator(); it.hasNext();) {
			UConnectorEnd end = (UConnectorEnd) it.next();
			if (!isInternalConnector(diagram, (UConnector) end.getAssociation())) {
				continue;
			}
			UConnectorEnd otherEnd = (UConnectorEnd) SimpleAssociationEnd.getOppositeAssociationEnd(end);
			if (otherEnd == null) {
				continue;
			}
			UProperty otherPart = otherEnd.getPartWithPort();
			if (otherPart != null && !modelElements.contains(otherPart)) {
				if (diagram.getDiagramType().equals("BlockDefinition Diagram")) {
					UClassifier otherOwner = otherPart.getOwner();
					if (otherOwner != null && !modelElements.contains(otherOwner)) {
						modelElements.add(otherOwner);
					}
				} else {
					modelElements.add(otherPart);
				}
			}
			// The role is appended even when no part-with-port exists; contains prevents
			// duplicates.
			UConnectableElement otherRole = otherEnd.getRole();
			if (!modelElements.contains(otherRole)) {
				modelElements.add(otherRole);
				if (diagram.getDiagramType().equals("BlockDefinition Diagram")) {
					UClassifier otherOwner = ((UFeature) otherRole).getOwner();
					if (otherOwner != null && !modelElements.contains(otherOwner)) {
						modelElements.add(otherOwner);
					}
				}
			}

		}
	}

	private static boolean isInternalConnector(UDiagram diagram, UConnector connector) {
		// No connector counts on a block definition diagram. On internal block and parametric
		// diagrams, a connector counts only if no presentation on the diagram shows it yet and it
		// is owned by the model of the diagram's parent block presentation; other diagram types
		// return false.
		if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
			return false;
		} else if ("InternalBlock Diagram".equals(diagram.getDiagramType())
		        || "Parametric Diagram".equals(diagram.getDiagramType())) {
			// Only connectors owned by the diagram's block and not yet shown on the diagram
			if (!diagramContainsElement(diagram, connector)) {
				// Assumes the diagram has a parent block presentation; its model is the expected
				// owner.
				if (isOwnerOf(SysMLUtil.getParentBlockPresentation(diagram).getModel(), connector))
					return true;
			}
			return false;
		}
		return false;
	}

	private static boolean isOwnerOf(UModelElement ownerClassifier, UConnector element) {
		// Compared with equals on the owner side, so a connector whose owner is null gives false.
		return ownerClassifier.equals(element.getOwner());
	}

	private static boolean diagramContainsElement(UDiagram diagram, UModelElement element) {
		// Linear scan comparing each presentation's model by reference.
		for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
			IUPresentation presentation = (IUPresentation) it.next();
			if (element == presentation.getModel())
				return true;
		}
		return false;
	}

	@Override
	protected List createRelatedPresentations(List modelElements, UDiagram diagram)
	        throws IllegalModelTypeException {
		// Replaces the base creation of related presentations with the SysML version.
		return collectRelatedPresentations2(modelElements, diagram);
	}

	public static List collectRelatedPresentations2(List modelElements, UDiagram diagram)
	        throws IllegalModelTypeException {
		List created = new ArrayList();
		for (Iterator i = modelElements.iterator(); i.hasNext();) {
			// The list holds presentations, not model elements; each entry is cast to
			// IUPresentation.
			IUPresentation p = (IUPresentation) i.next();
			// Only presentations whose model is a generalizable element, association end or port
			// are passed to the helper.
			if (!((p.getModel() instanceof UGeneralizableElement) || (p.getModel() instanceof UAssociationEnd) || (p.getModel() instanceof UPort))) {
				continue;
			}
			SysmlAddRelatedPsForClassifierMethod m = new SysmlAddRelatedPsForClassifierMethod(diagram, p.getModel(),
			        p);
			// Results from every helper call are concatenated in input order.
			created.addAll(m.relatePresentations(false));
		}
		return created;
	}

}
