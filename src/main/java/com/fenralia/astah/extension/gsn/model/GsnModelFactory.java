/*
 * Creates GSN elements in a UML model: modules as packages, six node kinds as classes, and
 * supportedBy and inContextOf links as dependencies. Each creator builds the element through a
 * Simple* wrapper on the given entity store. It then attaches a stereotype and tagged values that
 * GsnModelEditor later reads, such as a "true" kind flag and the statement. Modules and nodes get
 * package visibility. A null node name, and every module name, is settled by GsnModelNamer, which
 * draws on counters of the current project. A null statement or description is stored as an empty
 * string.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

public class GsnModelFactory {
	
	/**
	 * Passing no description still creates the description tag, with an empty value, so
	 * GsnModelEditor.setDescriptionString can later find it.
	 */
	public static UPackage createModule(EntityStore doc, UPackage owner, String name) {
		return createModule(doc, owner, name, null);
	}

	public static UPackage createModule(EntityStore doc, UPackage owner, String name, String description) {
		SimplePackage simplePkg = new SimplePackage(doc);

		UPackage module = simplePkg.createPackage(owner);
		createStereotype(doc, module, "module");
		createTaggedValue(doc, module, "jude.gsn.module", "true");
		createTaggedValue(doc, module, "jude.gsn.description", description);

		// Visibility is set through the namespace ownership that createPackage made in owner, so
		// the package is created before this step.
		module.getNamespaceOwnership().setVisibility(UVisibilityKind.PACKAGE);

		// Every module name goes through the namer. A null name gets the module label plus the
		// next module counter value; the "" separator is not used on that path. A given name is
		// kept if no sibling package has it, and otherwise gains "_" and a counter value, for
		// example "Core" becoming "Core_4" when the module counter stands at 4.
		if(name == null){
			name = GsnModelNamer.name(owner, null, "");
		}else{
			name = GsnModelNamer.name(owner, name, "_");
		}
		simplePkg.setName(name);
		return module;
	}

	public static UClassifier createGoal(EntityStore doc, UNamespace owner, String name) {
		return createGoal(doc, owner, name, null);
	}

	/**
	 * A given name is used as is, with no uniqueness check. Only a null name is replaced by a
	 * generated one that is unique among owner's classifiers.
	 */
	public static UClassifier createGoal(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier goal = simpleClass.createClass(owner);

		createStereotype(doc, goal, "goal");
		createTaggedValue(doc, goal, "jude.gsn.goal", "true");
		createTaggedValue(doc, goal, "jude.gsn.statement", statement);
		// Goals and strategies start with isundeveloped set to "false". The other node kinds get
		// no such tag, and GsnModelEditor.isUndeveloped reads a missing tag as false as well.
		createTaggedValue(doc, goal, "jude.gsn.isundeveloped", "false");

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		// The namer asks GsnProfile what kind the new element is to pick its label, and throws
		// UMLSemanticsException if no kind matches, so naming is done last, after creation and
		// marking.
		if(name == null) {
			name = GsnModelNamer.name(owner, goal);
		}
		simpleClass.setName(name);
		return goal;
	}

	public static UClassifier createStrategy(EntityStore doc, UNamespace owner, String name) {
		return createStrategy(doc, owner, name, null);
	}
	
	public static UClassifier createStrategy(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier strategy = simpleClass.createClass(owner);
		createStereotype(doc, strategy, "strategy");
		createTaggedValue(doc, strategy, "jude.gsn.strategy", "true");
		createTaggedValue(doc, strategy, "jude.gsn.statement", statement);
		createTaggedValue(doc, strategy, "jude.gsn.isundeveloped", "false");

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		if(name == null) {
			name = GsnModelNamer.name(owner, strategy);
		}
		simpleClass.setName(name);

		return strategy;
	}

	public static UClassifier createSolution(EntityStore doc, UNamespace owner, String name) {
		return createSolution(doc, owner, name, null);
	}

	/**
	 * Follows the same steps as createGoal, with the solution stereotype and flag and no
	 * isundeveloped tag; context, justification and assumption below follow this same pattern.
	 */
	public static UClassifier createSolution(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier solution = simpleClass.createClass(owner);
		createStereotype(doc, solution, "solution");
		createTaggedValue(doc, solution, "jude.gsn.solution", "true");
		createTaggedValue(doc, solution, "jude.gsn.statement", statement);

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		if(name == null) {
			name = GsnModelNamer.name(owner, solution);
		}
		simpleClass.setName(name);
		return solution;
	}

	public static UClassifier createContext(EntityStore doc, UNamespace owner, String name) {
		return createContext(doc, owner, name, null);
	}

	public static UClassifier createContext(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier context = simpleClass.createClass(owner);
		createStereotype(doc, context, "context");
		createTaggedValue(doc, context, "jude.gsn.context", "true");
		createTaggedValue(doc, context, "jude.gsn.statement", statement);

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		if(name == null) {
			name = GsnModelNamer.name(owner, context);
		}
		simpleClass.setName(name);
		return context;
	}

	public static UClassifier createJustification(EntityStore doc, UNamespace owner, String name) {
		return createJustification(doc, owner, name, null);
	}

	public static UClassifier createJustification(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier justification = simpleClass.createClass(owner);
		createStereotype(doc, justification, "justification");
		createTaggedValue(doc, justification, "jude.gsn.justification", "true");
		createTaggedValue(doc, justification, "jude.gsn.statement", statement);

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		if(name == null) {
			name = GsnModelNamer.name(owner, justification);
		}
		simpleClass.setName(name);
		return justification;
	}

	public static UClassifier createAssumption(EntityStore doc, UNamespace owner, String name) {
		return createAssumption(doc, owner, name, null);
	}

	public static UClassifier createAssumption(EntityStore doc, UNamespace owner, String name, String statement) {
		SimpleClass simpleClass = new SimpleClass(doc);

		UClassifier assumption = simpleClass.createClass(owner);
		createStereotype(doc, assumption, "assumption");
		createTaggedValue(doc, assumption, "jude.gsn.assumption", "true");
		createTaggedValue(doc, assumption, "jude.gsn.statement", statement);

		simpleClass.setVisibility(UVisibilityKind.PACKAGE);
		if(name == null) {
			name = GsnModelNamer.name(owner, assumption);
		}
		simpleClass.setName(name);
		return assumption;
	}

	/**
	 * create supported by.
	 */
	public static UDependency createSupportedBy(EntityStore doc, UModelElement supplier, UModelElement client) {
		SimpleDependency simpleDependency = new SimpleDependency(doc);

		// createDependency is given client first and supplier second, the reverse of this method's
		// own parameter order.
		UDependency dependency = simpleDependency.createDependency(client, supplier);
		simpleDependency.addStereotype("supportedBy");
		createTaggedValue(doc, dependency, "jude.gsn.supportedby", "true");
		// An empty id tag is created here so that GsnModelEditor.getId and setIdString find one on
		// links made by this factory.
		createTaggedValue(doc, dependency, "jude.gsn.id", "");
		return dependency;
	}

	public static UDependency createInContextOf(EntityStore doc, UModelElement supplier, UModelElement client) {
		SimpleDependency simpleDependency = new SimpleDependency(doc);

		UDependency dependency = simpleDependency.createDependency(client, supplier);
		// The stereotype is added through the dependency wrapper rather than through
		// createStereotype. The incontextof flag is what sets these links apart from supportedBy
		// ones, which are otherwise built the same way.
		simpleDependency.addStereotype("inContextOf");
		createTaggedValue(doc, dependency, "jude.gsn.incontextof", "true");
		createTaggedValue(doc, dependency, "jude.gsn.id", "");
		return dependency;
	}

	/**
	 * Attaches a new stereotype named stereotypeName to modelElement through a fresh
	 * JSimpleStereotype bound to doc.
	 */
	private static void createStereotype(EntityStore doc, UModelElement modelElement, String stereotypeName) {
		JSimpleStereotype stereotype = new JSimpleStereotype(doc);
		stereotype.createStereotype(modelElement);
		stereotype.setName(stereotypeName);
	}

	/**
	 * Null is stored as "", so each created tag has a value, and GsnModelEditor reads it as an
	 * empty string just like a missing tag. The tag key is set before the value.
	 */
	private static void createTaggedValue(EntityStore doc, UModelElement baseElement, String definedTag, String containedValue) {
		SimpleTaggedValue taggedValue = new SimpleTaggedValue(doc);
		taggedValue.createTaggedValue(baseElement);
		taggedValue.setTag(definedTag);
		if(containedValue == null) {
			taggedValue.setValue("");
		} else {
			taggedValue.setValue(containedValue);
		}
	}

}
