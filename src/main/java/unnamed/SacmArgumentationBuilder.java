/*
 * Converts the GSN elements owned by one namespace into a SACM Argumentation, turning nodes into
 * claims, reasonings or information elements and turning supportedBy and inContextOf dependencies
 * into asserted relationships. buildArgumentation clears the maps, sorts the ownerships and
 * converts each owned element in that order. Relationships find their ends only through
 * elementMap, so a dependency converted before its ends are registered loses those ends.
 * relationshipMap is then pruned of dependencies with unconverted ends and merged with elementMap
 * into allElementMap. All maps belong to the instance and are cleared at the start of each build.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import SACM.Argumentation.ArgumentElement;
import SACM.Argumentation.ArgumentReasoning;
import SACM.Argumentation.Argumentation;
import SACM.Argumentation.ArgumentationFactory;
import SACM.Argumentation.AssertedContext;
import SACM.Argumentation.AssertedInference;
import SACM.Argumentation.AssertedRelationship;
import SACM.Argumentation.Claim;
import SACM.Argumentation.InformationElement;
import SACM.SACMFactory;
import SACM.TaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SacmArgumentationBuilder {
	private final ArgumentationFactory argumentationFactory = ArgumentationFactory.eINSTANCE;
	/**
	 * Sets the conversion order, which decides which nodes are already in elementMap when a
	 * dependency looks up its ends.
	 */
	private final GsnOwnedElementComparator elementOrder = new GsnOwnedElementComparator(this);
	/**
	 * Maps each converted GSN node to its SACM element; lookupElement reads only this map, and the
	 * first registration of a key wins.
	 */
	private final Map<UModelElement, ArgumentElement> elementMap = new HashMap<UModelElement, ArgumentElement>();
	/**
	 * Maps each dependency to its relationship; collectClients also registers a strategy's
	 * outgoing dependencies here under the enclosing inference.
	 */
	private final Map<UDependency, ArgumentElement> relationshipMap = new HashMap<UDependency, ArgumentElement>();
	/**
	 * The union of both maps after pruning, filled only at the end of buildArgumentation.
	 */
	private final Map<UModelElement, ArgumentElement> allElementMap = new HashMap<UModelElement, ArgumentElement>();

	public Argumentation buildArgumentation(UNamespace namespace) {
		if (namespace == null) {
			throw new IllegalArgumentException("namespace is null");
		}

		clearMaps();
		Argumentation argumentation = createArgumentation(namespace);

		addOwnedElements(argumentation, namespace.getOwnedElementOwnerships());
		// Pruning must come after conversion because it checks each dependency's ends against the
		// finished elementMap.
		pruneRelationships();

		// elementMap goes in first, so a key present in both maps would end up with
		// relationshipMap's value.
		allElementMap.putAll(elementMap);
		allElementMap.putAll(relationshipMap);

		return argumentation;
	}

	private void addOwnedElements(Argumentation argumentation, List owners) {
		// Collections.sort reorders the given list itself, not a copy, before any element is
		// converted.
		Collections.sort(owners, elementOrder);
		for (Object object : owners) {
			if (!(object instanceof UElementOwnership)) {
				// A single entry that is not an ownership aborts the whole build.
				throw new IllegalStateException("Namespace has illegal element ownership.");
			}

			UElementOwnership ownership = (UElementOwnership) object;
			convertElement(argumentation, ownership.getOwnedElement());
		}
	}

	/**
	 * The first GSN check that matches decides the conversion: goals, justifications and
	 * assumptions become claims, strategies become reasonings, and solutions and contexts become
	 * information elements; elements that match no check are skipped.
	 */
	private void convertElement(Argumentation argumentation, UModelElement modelElement) {
		if (GsnProfile.isGoal(modelElement)) {
			convertGoal(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isStrategy(modelElement)) {
			convertStrategy(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isSolution(modelElement)) {
			convertSolution(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isContext(modelElement)) {
			convertSolution(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isJustification(modelElement)) {
			convertGoal(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isAssumption(modelElement)) {
			convertGoal(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isSupportedBy(modelElement)) {
			convertSupportedBy(modelElement, argumentation);
			return;
		}

		if (GsnProfile.isInContextOf(modelElement)) {
			convertInContextOf(modelElement, argumentation);
			return;
		}
	}

	private Argumentation createArgumentation(UNamespace namespace) {
		Argumentation argumentation = argumentationFactory.createArgumentation();
		String name = namespace.getNameString();
		argumentation.setId(name);
		return argumentation;
	}

	private void clearMaps() {
		elementMap.clear();
		relationshipMap.clear();
		allElementMap.clear();
	}

	/**
	 * Also used for justifications and assumptions; an undeveloped element is marked toBeSupported
	 * and an assumption is marked assumed, so one claim can carry both flags.
	 */
	private void convertGoal(UModelElement modelElement, Argumentation argumentation) {
		Claim claim = argumentationFactory.createClaim();
		argumentation.getArgumentElement().add(claim);
		registerElement(modelElement, claim);
		fillElementFields(modelElement, claim);

		if (GsnModelEditor.isUndeveloped(modelElement)) {
			claim.setToBeSupported(true);
		}

		if (GsnProfile.isAssumption(modelElement)) {
			claim.setAssumed(true);
		}
	}

	private void convertStrategy(UModelElement modelElement, Argumentation argumentation) {
		ArgumentReasoning argumentReasoning = argumentationFactory.createArgumentReasoning();
		argumentation.getArgumentElement().add(argumentReasoning);
		registerElement(modelElement, argumentReasoning);
		fillElementFields(modelElement, argumentReasoning);
	}

	/**
	 * Serves both solutions and contexts, which differ only in the GSN check that routed them
	 * here.
	 */
	private void convertSolution(UModelElement modelElement, Argumentation argumentation) {
		InformationElement informationElement = argumentationFactory.createInformationElement();
		argumentation.getArgumentElement().add(informationElement);
		registerElement(modelElement, informationElement);
		fillElementFields(modelElement, informationElement);
	}

	/**
	 * Only a dependency with a goal or solution supplier gets a relationship of its own; a
	 * supportedBy whose only supplier is a strategy returns here and is reached only through
	 * collectClients.
	 */
	private void convertSupportedBy(UModelElement modelElement, Argumentation argumentation) {
		UDependency dependency = (UDependency) modelElement;
		AssertedRelationship assertedRelationship = findAssertedRelationship(dependency);
		if (assertedRelationship == null) {
			return;
		}

		fillDependencyFields(modelElement, assertedRelationship);
		// The && short-circuits: when no source resolves, targets are never added and the
		// relationship is neither added to the argumentation nor registered.
		if (addSources(assertedRelationship, dependency) && addTargets(assertedRelationship, dependency)) {
			argumentation.getArgumentElement().add(assertedRelationship);
			registerRelationship(dependency, assertedRelationship);
		}
	}

	/**
	 * The first supplier that is a goal yields an inference and the first that is a solution
	 * yields evidence; later suppliers are not inspected.
	 */
	private AssertedRelationship findAssertedRelationship(UDependency dependency) {
		AssertedRelationship assertedRelationship = null;
		Iterator suppliers = dependency.getSupplier().iterator();
		while (suppliers.hasNext()) {
			Object o = suppliers.next();
			if (!(o instanceof UModelElement)) {
				continue;
			}

			UModelElement supplier = (UModelElement) o;
			if (GsnProfile.isGoal(supplier)) {
				assertedRelationship = argumentationFactory.createAssertedInference();
				break;
			}

			if (GsnProfile.isSolution(supplier)) {
				assertedRelationship = argumentationFactory.createAssertedEvidence();
				break;
			}
		}

		return assertedRelationship;
	}

	private void convertInContextOf(UModelElement modelElement, Argumentation argumentation) {
		UDependency dependency = (UDependency) modelElement;
		AssertedContext assertedContext = argumentationFactory.createAssertedContext();
		fillDependencyFields(modelElement, assertedContext);
		if (addSources(assertedContext, dependency) && addTargets(assertedContext, dependency)) {
			argumentation.getArgumentElement().add(assertedContext);
			registerRelationship(dependency, assertedContext);
		}
	}

	/**
	 * Suppliers become sources, and a supplier missing from elementMap is dropped; the result is
	 * true only when at least one source resolved.
	 */
	private boolean addSources(AssertedRelationship assertedRelationship, UDependency dependency) {
		Iterator suppliers = dependency.getSupplier().iterator();
		while (suppliers.hasNext()) {
			Object o = suppliers.next();
			if (!(o instanceof UModelElement)) {
				continue;
			}

			UModelElement supplier = (UModelElement) o;
			addSource(assertedRelationship, supplier);
		}

		return assertedRelationship.getSource().size() != 0;
	}

	private void addSource(AssertedRelationship assertedRelationship, UModelElement modelElement) {
		ArgumentElement argumentElement = lookupElement(modelElement);
		if (argumentElement != null) {
			assertedRelationship.getSource().add(argumentElement);
		}
	}

	private boolean addTargets(AssertedRelationship assertedRelationship, UDependency dependency) {
		Iterator clients = dependency.getClient().iterator();
		while (clients.hasNext()) {
			Object o = clients.next();
			if (!(o instanceof UModelElement)) {
				continue;
			}

			UModelElement client = (UModelElement) o;
			// An inference aimed at a strategy is routed past it. Example: goal G2 supplies D1,
			// whose client is strategy S1, and S1 supplies D2, whose client is goal G1. The
			// inference then gets source G2 and target G1, and S1's reasoning describes it.
			if (isStrategyInference(assertedRelationship, client)) {
				List relationships = collectClients(client, assertedRelationship);
				// If none of the strategy's downstream clients resolve, the strategy is skipped
				// and is not added as a target itself.
				if (relationships.isEmpty() || addTargetsFromList(assertedRelationship, relationships) == 0) {
					continue;
				}

				linkReasoning(assertedRelationship, client);
			} else {
				addTarget(assertedRelationship, client);
			}
		}

		return assertedRelationship.getTarget().size() != 0;
	}

	/**
	 * The cast holds because collectClients adds only UModelElement instances; the return value
	 * counts the targets that resolved.
	 */
	private int addTargetsFromList(AssertedRelationship assertedRelationship, List clients) {
		int hits = 0;
		Iterator relationships = clients.iterator();
		while (relationships.hasNext()) {
			UModelElement modelElement = (UModelElement) relationships.next();
			ArgumentElement argumentElement = lookupElement(modelElement);
			if (argumentElement != null) {
				assertedRelationship.getTarget().add(argumentElement);
				hits++;
			}
		}

		return hits;
	}

	private void addTarget(AssertedRelationship assertedRelationship, UModelElement modelElement) {
		ArgumentElement argumentElement = lookupElement(modelElement);
		if (argumentElement != null) {
			assertedRelationship.getTarget().add(argumentElement);
		}
	}

	private boolean isStrategyInference(AssertedRelationship assertedRelationship, UModelElement modelElement) {
		return (assertedRelationship instanceof AssertedInference) && GsnProfile.isStrategy(modelElement);
	}

	private void linkReasoning(AssertedRelationship assertedRelationship, UModelElement modelElement) {
		if (GsnProfile.isStrategy(modelElement)) {
			// The cast relies on strategies having been registered by convertStrategy, which
			// creates ArgumentReasoning objects.
			ArgumentReasoning argumentReasoning = (ArgumentReasoning) lookupElement(modelElement);
			if (argumentReasoning != null) {
				argumentReasoning.getDescribedInference().add((AssertedInference) assertedRelationship);
			}
		}
	}

	/**
	 * Walks the dependencies in which the strategy is the supplier, registers each one under the
	 * enclosing relationship, and gathers their model-element clients.
	 */
	private List collectClients(UModelElement modelElement, AssertedRelationship assertedRelationship) {
		List clients = new ArrayList();
		Iterator dependencies = modelElement.getSupplierDependencys().iterator();

		while (dependencies.hasNext()) {
			Object o = dependencies.next();
			if (!(o instanceof UDependency)) {
				continue;
			}

			UDependency dependency = (UDependency) o;
			registerRelationship(dependency, assertedRelationship);
			Iterator itClients = dependency.getClient().iterator();
			while (itClients.hasNext()) {
				Object oo = itClients.next();
				if (oo instanceof UModelElement) {
					clients.add(oo);
				}
			}
		}

		return clients;
	}

	private void fillElementFields(UModelElement modelElement, ArgumentElement argumentElement) {
		// A node's id comes from its element name and its content from its GSN statement.
		argumentElement.setId(modelElement.getNameString());
		argumentElement.setContent(GsnModelEditor.getStatementString(modelElement));
		copyTaggedValues(modelElement, argumentElement);
	}

	private void copyTaggedValues(UModelElement modelElement, ArgumentElement argumentElement) {
		List taggedValues = modelElement.getTaggedValue();
		Iterator values = taggedValues.iterator();
		// The inner loop skips tags whose name starts with "jude."; the outer loop copies each
		// remaining tag as a key and value-body pair and returns when the iterator runs out.
		while (true) {
			UTaggedValue userTaggedValue;
			do {
				if (!values.hasNext()) {
					return;
				}

				userTaggedValue = (UTaggedValue) values.next();
			}
			while (userTaggedValue.getTag().getName().startsWith("jude."));

			TaggedValue taggedValue = SACMFactory.eINSTANCE.createTaggedValue();
			taggedValue.setKey(userTaggedValue.getTag().getName());
			taggedValue.setValue(userTaggedValue.getValue().getBody());
			argumentElement.getTaggedValue().add(taggedValue);
		}
	}

	private void fillDependencyFields(UModelElement modelElement, ArgumentElement argumentElement) {
		// A dependency's id comes from GsnModelEditor rather than from its name, and its content
		// from its definition string.
		argumentElement.setId(GsnModelEditor.getIdString((UDependency) modelElement));
		argumentElement.setContent(modelElement.getDefinitionString());
		copyTaggedValues(modelElement, argumentElement);
	}

	private void registerElement(UModelElement modelElement, ArgumentElement argumentElement) {
		// Keeps the first mapping, so a later registration of the same element never replaces it.
		if (!elementMap.containsKey(modelElement)) {
			elementMap.put(modelElement, argumentElement);
		}
	}

	private void registerRelationship(UDependency dependency, ArgumentElement type) {
		// Follows the same first-wins rule, so an entry placed by collectClients stays even if the
		// dependency is later converted on its own.
		if (!relationshipMap.containsKey(dependency)) {
			relationshipMap.put(dependency, type);
		}
	}

	private ArgumentElement lookupElement(UModelElement modelElement) {
		return elementMap.get(modelElement);
	}

	private void pruneRelationships() {
		// The keys are copied first so that entries can be removed from relationshipMap without
		// iterating the map that is changing.
		List dependencies = new ArrayList();
		dependencies.addAll(relationshipMap.keySet());

		List nodes = new ArrayList();
		nodes.addAll(elementMap.keySet());

		Iterator relationships = dependencies.iterator();
		while (relationships.hasNext()) {
			UDependency relationship = (UDependency) relationships.next();
			// A dependency is kept only when every client and supplier is a converted node.
			// Example: an inContextOf with suppliers C1 and X, where only C1 was converted, is
			// dropped here, while its relationship stays in the argumentation.
			if (!nodes.containsAll(relationship.getClient()) || !nodes.containsAll(relationship.getSupplier())) {
				relationshipMap.remove(relationship);
			}
		}
	}
}
