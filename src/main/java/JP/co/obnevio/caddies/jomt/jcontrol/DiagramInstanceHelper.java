/*
 * Builds UML component instances, node instances and objects for a diagram, and sets how their
 * presentations display them. Each create method makes a Simple* wrapper on the given EntityStore,
 * has it create the UML element in a namespace, and returns that element rather than the wrapper.
 * Default names join a resource label with a per-project counter read from the current project,
 * and the counter is incremented each time it is used. The apply methods copy boolean display
 * settings from the application configuration onto a presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;

/**
 * 図上にインスタンスを生成する場合に用いられる処理のヘルパークラス。
 */
public class DiagramInstanceHelper {

	/**
	 * The new instance is named with the label followed by the current project's
	 * componentInstanceNum, which is then incremented. With the counter at 3, the name ends in 3
	 * and the next call gets 4.
	 */
	protected static UComponentInstance createComponentInstance(EntityStore ePoseidonUML, UNamespace anUNamespace) {
		SimpleComponentInstance componentInstance = new SimpleComponentInstance(ePoseidonUML);
		UComponentInstance umlComponentInstance = componentInstance.createComponentInstance(anUNamespace);
		componentInstance.setName(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(
				"uml.component.instance.label")
				+ JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().componentInstanceNum++);

		return umlComponentInstance;
	}

	/**
	 * Takes the same steps as createComponentInstance, using the node label and the project's
	 * nodeInstanceNum counter.
	 */
	protected static UNodeInstance createNodeInstance(EntityStore ePoseidonUML, UNamespace anUNamespace) {
		SimpleNodeInstance nodeInstance = new SimpleNodeInstance(ePoseidonUML);
		UNodeInstance umlNodeInstance = nodeInstance.createNodeInstance(anUNamespace);
		nodeInstance.setName(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString("uml.node.instance.label")
				+ JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().nodeInstanceNum++);

		return umlNodeInstance;
	}

	protected static UObject createObject(EntityStore ePoseidonUML, UNamespace anUNamespace, UClassifier anUClassifier) {

		// オブジェクトの作成。
		SimpleObject simpleObject = new SimpleObject(ePoseidonUML);
		// With no namespace but a classifier, the object is placed in the classifier's namespace.
		// If both are null, createObject receives null.
		if (anUNamespace == null && anUClassifier != null) {
			anUNamespace = anUClassifier.getNamespace();
		}
		UObject umlObject = simpleObject.createObject(anUNamespace);

		// A typed object gets the classifier and no name, so objectNum only advances for untyped
		// objects.
		if (anUClassifier != null) {
			simpleObject.addClassifier(anUClassifier);
		} else {
			simpleObject.setName(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance()
					.getString("uml.instance.specification.label")
					+ JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().objectNum++);
		}

		return umlObject;
	}

	/**
	 * Unlike createObject, the namespace is never taken from the classifier, and the name is
	 * always the caller's, so no project counter is used.
	 */
	protected static UObject createObjectWithClassifier(EntityStore ePoseidonUML, UNamespace anUNamespace,
			UClassifier anUClassifier, String anObjectName) {

		// オブジェクトの作成。
		UObject umlObject = createNamedObject(ePoseidonUML, anUNamespace, anObjectName);

		// Wraps the object already created above, so the classifier is added to that object and
		// not to a new one.
		SimpleObject simpleObject = new SimpleObject(ePoseidonUML, umlObject);
		if (anUClassifier != null) {
			simpleObject.addClassifier(anUClassifier);
		}

		return umlObject;
	}

	protected static UObject createNamedObject(EntityStore ePoseidonUML, UNamespace anUNamespace, String anObjectName) {

		SimpleObject simpleObject = new SimpleObject(ePoseidonUML);
		UObject umlObject = simpleObject.createObject(anUNamespace);
		simpleObject.setName(anObjectName);

		return umlObject;
	}

	/**
	 * Reads five configuration flags at call time and sets one display option from each. Later
	 * changes to the settings reach a presentation only if this is called again.
	 */
	public static void applyObjectClassVisibility(
			IObjectClassPresentation anIObjectClassPresentation) {
		anIObjectClassPresentation.setInstanceNameVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
				.getBoolean("uml.instance.name_visibility"));
		anIObjectClassPresentation
				.setInstanceTypeVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.instance.class_name_visibility"));
		anIObjectClassPresentation
				.setAllAttributeVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.instance.attribute_link_visibility"));
		anIObjectClassPresentation
				.setValueVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.instance.attribute_link_value_visibility"));
		anIObjectClassPresentation
				.setNoValueAttributeVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.instance.no_value_attribute_link_visibility"));
	}

	/**
	 * Applies the component instance name and type flags, read from the configuration at call
	 * time.
	 */
	public static void applyComponentInstanceVisibility(
			IComponentInstancePresentation anIComponentInstancePresentation) {
		anIComponentInstancePresentation
				.setInstanceNameVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.component_instance.name_visibility"));
		anIComponentInstancePresentation
				.setInstanceTypeVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
						.getBoolean("uml.component_instance.type_visibility"));
	}

	/**
	 * Applies the node instance name and type flags, read from the configuration at call time.
	 */
	public static void applyNodeInstanceVisibility(INodeInstancePresentation anINodeInstancePresentation) {
		anINodeInstancePresentation.setInstanceNameVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
				.getBoolean("uml.node_instance.name_visibility"));
		anINodeInstancePresentation.setInstanceTypeVisibility(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
				.getBoolean("uml.node_instance.type_visibility"));
	}

}
