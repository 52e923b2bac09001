/*
 * Builds names for new GSN elements that do not clash within a namespace. Node and module names
 * are a localized label, fetched from ResourceManager by a per-kind key, followed by a number from
 * a per-kind counter on the current project. Each attempt consumes one number, so counters advance
 * even when a candidate is rejected. Package names can also start from a caller's base name and
 * gain a separator and counter suffix, while nameFromBase keeps its own local count. Uniqueness is
 * checked by scanning the namespace's owned elements of one kind only, and each search gives up
 * after 1000 attempts with UMLSemanticsException.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Generates unique names for GSN model elements.
 *
 */
public class GsnModelNamer {

	private static final String GSN_GOAL_LABEL = "gsn.goal.label";
	private static final String GSN_STRATEGY_LABEL = "gsn.strategy.label";
	private static final String GSN_SOLUTION_LABEL = "gsn.solution.label";
	private static final String GSN_CONTEXT_LABEL = "gsn.context.label";
	private static final String GSN_JUSTIFICATION_LABEL = "gsn.justification.label";
	private static final String GSN_ASSUMPTION_LABEL = "gsn.assumption.label";
	private static final String GSN_MODULE_LABEL = "gsn.module.label";
	/**
	 * Caps attempts in every search loop, so a crowded namespace ends with UMLSemanticsException
	 * instead of looping on.
	 */
	private static final int MAX_NAME_CREATE_NUM = 1000;
	private static final String SEPARATOR = "_";

	/**
	 * Generate name for GSN Node.
	 *
	 * @param namespace Model element exist in this namespace.
	 * @param classifier Name for This user defined model such as goal etc.
	 * @return unique name within namespace.
	 */
	public static String name(UNamespace namespace, UClassifier classifier) {
		// The classifier is used only to pick its kind. The result is checked against classifiers
		// already owned by namespace.
		String prefixKey = getPrefixKey(classifier);
		return getClassifierName(namespace, prefixKey);
	}

	/**
	 * The first matching kind wins, checked in order from goal to module; an element of no GSN
	 * kind throws.
	 */
	private static String getPrefixKey(UClassifier newElement) {
		if(GsnProfile.isGoal(newElement)) {
			return GSN_GOAL_LABEL;
		}
		if(GsnProfile.isStrategy(newElement)) {
			return GSN_STRATEGY_LABEL;
		}
		if(GsnProfile.isSolution(newElement)) {
			return GSN_SOLUTION_LABEL;
		}
		if(GsnProfile.isContext(newElement)) {
			return GSN_CONTEXT_LABEL;
		}
		if(GsnProfile.isJustification(newElement)) {
			return GSN_JUSTIFICATION_LABEL;
		}
		if(GsnProfile.isAssumption(newElement)) {
			return GSN_ASSUMPTION_LABEL;
		}
		if(GsnProfile.isModule(newElement)) {
			return GSN_MODULE_LABEL;
		}

		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * With the counter at 3 and a classifier already named prefix+"3", the first try fails. The
	 * second try uses prefix+"4", which is returned, leaving the counter at 5.
	 */
	private static String getClassifierName(UNamespace namespace, String prefixKey) {
		String prefix = ResourceManager.getInstance().getString(prefixKey);
		int i = MAX_NAME_CREATE_NUM;

		while (i-- > 0) {
			String name = prefix + getSuffixNumber(prefixKey);
			if (isUniqueClassifierName(namespace, name)) {
				return name;
			}
		}
		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * The post-increment returns the current value and advances the project's counter, so one
	 * sequence of numbers is shared by all namespaces of the project. A current project is
	 * required.
	 */
	private static int getSuffixNumber(String prefixKey) {
		Project p = AppContext.ProjectHolder.getCurrentProject();
		if(GSN_GOAL_LABEL.equals(prefixKey)){
			return p.goalNum ++;
		}
		if(GSN_STRATEGY_LABEL.equals(prefixKey)){
			return p.strategyNum ++;
		}
		if(GSN_SOLUTION_LABEL.equals(prefixKey)){
			return p.solutionNum ++;
		}
		if(GSN_CONTEXT_LABEL.equals(prefixKey)){
			return p.contextNum ++;
		}
		if(GSN_JUSTIFICATION_LABEL.equals(prefixKey)){
			return p.justificationNum ++;
		}
		if(GSN_ASSUMPTION_LABEL.equals(prefixKey)){
			return p.assumptionNum ++;
		}
		if(GSN_MODULE_LABEL.equals(prefixKey)){
			return p.moduleNum ++;
		}
		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * ユニークな名前を生成する。
	 *
	 * @param namespace 名前が一意であるべき空間
	 * @param name ベースになる名前。nullなら新たに名前を作成する。
	 * @param separator 一意ではなかったときにつける接尾辞
	 * @return
	 */
	public static String name(UNamespace namespace, String name, String separator) {
		// A null name ignores separator and yields the module label plus the module counter. A
		// non-null name is returned unchanged when it is free.
		if(name == null){
			return getUniquePackageNameWithPrefix(namespace);
		}else{
			return getUniquePackageName(namespace, name, separator);
		}
	}

	private static String getUniquePackageName(UNamespace namespace, String name, String separator) {
		String base = name;
		int i = MAX_NAME_CREATE_NUM;
		while (i-- > 0) {
			if (isUniquePackageName(namespace, name)) {
				return name;
			}
			// With "A" taken, counter 2 and separator "_", it next tries "A_2", then "A_3",
			// because each try starts again from the base name.
			name = base + separator + getSuffixNumber(GSN_MODULE_LABEL);
		}
		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * The counter is consumed before the first check too, so each call advances the module counter
	 * at least once.
	 */
	private static String getUniquePackageNameWithPrefix(UNamespace namespace) {
		String prefix = ResourceManager.getInstance().getString(GSN_MODULE_LABEL);
		String name = prefix + getSuffixNumber(GSN_MODULE_LABEL);
		int i = MAX_NAME_CREATE_NUM;
		while (i-- > 0) {
			if (isUniquePackageName(namespace, name)) {
				return name;
			}
			name = prefix + getSuffixNumber(GSN_MODULE_LABEL);
		}
		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * Verify classifier within namaspace unique same name exists.
	 * @param namespace
	 * @param name
	 * @return
	 */
	public static boolean isUniqueClassifierName(UNamespace namespace, String name) {
		// Only classifiers are compared, so a package or diagram of the same name is not a clash.
		// name must be non-null, since equals is called on it; owned elements with a null name
		// never clash.
		for(int i = 0; i < namespace.getOwnedElementOwnerships().size(); i ++) {
			UElementOwnership ownership = (UElementOwnership) namespace.getOwnedElementOwnerships().get(i);
			UModelElement elem = ownership.getOwnedElement();
			if(elem != null && elem instanceof UClassifier) {
				if(name.equals(elem.getNameString())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Verify Package within namaspace unique same name exists.
	 * @param namespace
	 * @param name
	 * @return
	 */
	public static boolean isUniquePackageName(UNamespace namespace, String name) {
		for(int i = 0; i < namespace.getOwnedElementOwnerships().size(); i ++) {
			UElementOwnership ownership = (UElementOwnership) namespace.getOwnedElementOwnerships().get(i);
			UModelElement elem = ownership.getOwnedElement();
			if(elem != null && elem instanceof UPackage) {
				if(name.equals(elem.getNameString())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Verify Diagram within namaspace unique same name and same type exists.
	 * @param namespace
	 * @param name
	 * @param diagramType
	 * @return
	 */
	public static boolean isUniqueDiagramName(UNamespace namespace, String name, String diagramType) {
		// A clash needs both the same name and the same diagram type, so two diagrams of different
		// types may share a name.
		for(int i = 0; i < namespace.getOwnedElementOwnerships().size(); i ++) {
			UElementOwnership ownership = (UElementOwnership) namespace.getOwnedElementOwnerships().get(i);
			UModelElement elem = ownership.getOwnedElement();
			if(elem != null && elem instanceof UDiagram) {
				if(name.equals(elem.getNameString())&& diagramType.equals(((UDiagram)elem).getDiagramType())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Tries owner's own name, then its base name, then the base plus "_0", "_1" and so on,
	 * checking against packages in context only. For example, owner "Arg_2" in a context that
	 * already holds "Arg_2" and "Arg" leads next to "Arg_0". The suffix count is local and leaves
	 * the project counters untouched.
	 */
	public static final String nameFromBase(UNamespace context, UModelElement owner){
		String name;
		//NamespaceにownerのNameがユニークなら、名前をつける。
		name = owner.getNameString();
		if(isUniquePackageName(context, name)){
			return name;
		}
		name = getBaseName(owner);
		if(isUniquePackageName(context, name)){
			return name;
		}
		int i = 0;
		int j = MAX_NAME_CREATE_NUM;
		while(j-- > 0){
			name = getBaseName(owner) + SEPARATOR + String.valueOf(i);
			if(isUniquePackageName(context, name)){
				return name;
			}
			i++;
		}
		throw new UMLSemanticsException("gsn_unique_name_error.message");
	}

	/**
	 * Cuts at the last separator, so "A_B_3" becomes "A_B", and a name without "_" is returned
	 * whole. owner must have a non-null name.
	 */
	private static String getBaseName(UModelElement owner){
		String itemName = owner.getNameString();
		int index = itemName.lastIndexOf(SEPARATOR);
		if(index == -1){
			return itemName;
		}
		return itemName.substring(0, index);
	}
}
