/*
 * Classifies UML elements by reading tagged values keyed "jude.atlie.*". Many predicates first
 * narrow by runtime type (transition, operation, action state, attribute, pseudostate, diagram or
 * comment) and return false for anything else. Most then call hasTaggedTrue, which fetches the tag
 * through SimpleModelElement and compares its body with "true". Two dependency checks test only
 * whether a tag exists. The two action-state port checks first resolve an operation through
 * AtlieOperations and test the sub-process port tag on that operation. All members are static and
 * keep no state.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

public class AtlieTags {
	/**
	 * Only transitions can be joints; any other element returns false before the tag is read.
	 */
	public static boolean isJoint(UModelElement modelElement) {
		if (!(modelElement instanceof UTransition)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.joint");
	}

	public static boolean isAsyncPort(UOperation operation) {
		return hasTaggedTrue(operation, "jude.atlie.async.port");
	}

	public static boolean isSyncPort(UOperation operation) {
		return hasTaggedTrue(operation, "jude.atlie.sync.port");
	}

	/**
	 * An operation is a port when either its asynchronous or its synchronous port tag is "true";
	 * non-operations return false without any lookup.
	 */
	public static boolean isPort(UModelElement modelElement) {
		if (!(modelElement instanceof UOperation)) {
			return false;
		}
		return isAsyncPort((UOperation) modelElement)
				|| isSyncPort((UOperation) modelElement);
	}

	public static boolean isUserMethod(UOperation operation) {
		return hasTaggedTrue(operation, "jude.atlie.userMethod");
	}

	public static boolean isActivityClass(UModelElement modelElement) {
		return hasTaggedTrue(modelElement, "jude.atlie.activityClass");
	}

	public static boolean isSubProcess(UModelElement modelElement) {
		return hasTaggedTrue(modelElement, "jude.atlie.sub_process");
	}

	public static boolean isSubProcessPort(UModelElement modelElement) {
		return hasTaggedTrue(modelElement, "jude.atlie.sub_process.port");
	}

	/**
	 * Resolves the operation behind an action state through AtlieOperations using the entity
	 * store, then tests the sub-process port tag on that operation rather than on the state
	 * itself; no resolvable operation gives false.
	 */
	public static boolean hasActionOperationPort(UModelElement modelElement, JomtEntityStore store) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		UOperation operation =
				AtlieOperations.findOperation((UActionState) modelElement, store);
		if (operation == null) {
			return false;
		}
		return isSubProcessPort(operation);
	}

	/**
	 * Same check as hasActionOperationPort, but the operation is resolved from the state vertex
	 * alone, without an entity store.
	 */
	public static boolean hasStateVertexPort(UModelElement modelElement) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		UOperation operation =
				AtlieOperations.getVertexOperation((UStateVertex) (UActionState) modelElement);
		if (operation == null) {
			return false;
		}
		return isSubProcessPort(operation);
	}

	public static boolean isActivityClassDiagram(UModelElement diagram) {
		return hasTaggedTrue(diagram, "jude.atlie.activity_class_diagram");
	}

	public static boolean isActivityInstance(UModelElement modelElement) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.activity_instance");
	}

	public static boolean isProcessInstance(UModelElement modelElement) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.process_instance");
	}

	/**
	 * Unwraps the presentation's model; only comments qualify, so a null model fails the
	 * instanceof test and returns false, while a null presentation throws.
	 */
	public static boolean isJointTableComment(IUPresentation presentation) {
		Object model = presentation.getModel();
		if (!(model instanceof UComment)) {
			return false;
		}
		return isJointTable((UComment) model);
	}

	public static boolean isJointTable(UComment model) {
		if (model == null) {
			return false;
		}
		return hasTaggedTrue(model, "jude.atlie.joint_table");
	}

	// True when the element carries the tagged value with body "true".
	private static boolean hasTaggedTrue(UModelElement element, String key) {
		UTaggedValue tagged =
				SimpleModelElement.getTaggedValue(element, key);
		// The body must equal "true" exactly, case included, so a tag whose body is "TRUE" or "
		// true" counts as false, and a missing tag also returns false.
		return (tagged == null) ? false : tagged.getValue().getBody().equals("true");
	}

	/**
	 * Presence alone decides here: the tag's value is never read, so a body of "false" still
	 * returns true.
	 */
	public static boolean isJointProperty(UDependency dependency) {
		if (SimpleModelElement.getTaggedValue(
				dependency,
				"jude.atlie.joint_property_expression") != null) {
			return true;
		}
		return false;
	}

	public static boolean isProcessDependency(UDependency dependency) {
		if (SimpleModelElement.getTaggedValue(
				dependency,
				"jude.atlie.process") != null) {
			return true;
		}
		return false;
	}

	/**
	 * Either the input or the output tag set to "true" is enough; both need not be present.
	 */
	public static boolean isInputOrOutput(UDependency dependency) {
		return hasTaggedTrue(dependency, "jude.atlie.input")
				|| hasTaggedTrue(dependency, "jude.atlie.output");
	}

	public static boolean isActionPort(UModelElement modelElement) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.port");
	}

	public static boolean isSocket(UModelElement modelElement) {
		if (!(modelElement instanceof UActionState)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.socket");
	}

	/**
	 * Needs a diagram whose type string is exactly "Activity Diagram" and which also carries the
	 * process-diagram tag; other diagram types are rejected before the tag lookup.
	 */
	public static boolean isProcessDiagram(UModelElement modelElement) {
		if (!(modelElement instanceof UDiagram)) {
			return false;
		}
		UDiagram diagram = (UDiagram) modelElement;
		if (!diagram.getDiagramType().equals("Activity Diagram")) {
			return false;
		}
		return hasTaggedTrue(diagram, "jude.atlie.process_diagram");
	}

	public static boolean isProperty(UModelElement modelElement) {
		if (!(modelElement instanceof UAttribute)) {
			return false;
		}
		return hasTaggedTrue(modelElement, "jude.atlie.property");
	}

	public static boolean isBase(UDependency dependency) {
		return hasTaggedTrue(dependency, "jude.atlie.base");
	}

	public static boolean isSimulative(UModelElement element) {
		if (!(element instanceof UPseudostate)) {
			return false;
		}
		return hasTaggedTrue(element, "jude.atlie.simulative");
	}
}
