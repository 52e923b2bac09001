/*
 * Reads and writes the GSN data kept on UML model elements: the statement, description,
 * undeveloped flag and id. Each is stored as a tagged value, except that a GSN node's id is its
 * element name. Getters look the tag up by its key, turn a missing tag or missing value into an
 * empty string, and read the boolean as false in those cases. Setters wrap the existing tag or
 * element in a SimpleTaggedValue or SimpleModelElement bound to the current project's entity
 * store. A project must therefore be open, and the tag must already exist, such as the tags
 * GsnModelFactory attaches on creation.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

public class GsnModelEditor {
	public static UTaggedValue getStatement(UModelElement element) {
		return element.getTaggedValue("jude.gsn.statement");
	}

	public static String getStatementString(UModelElement element) {
		return getTaggedValueString(getStatement(element));
	}

	/**
	 * Checks run in order: element, project holder, current project, then the tag. The tag is only
	 * updated and never created, so an element made without a statement tag fails with
	 * IllegalStateException.
	 */
	public static void setStatementString(UModelElement element, String value) {
		if(element == null){
			throw new IllegalArgumentException("modelElement is null.");
		}
		ProjectHolder prjManager = AppContext.ProjectHolder;
		if (prjManager == null) {
			throw new IllegalArgumentException("prjManager is null.");
		}
		Project currentProject = prjManager.getCurrentProject();
		if (currentProject == null) {
			throw new IllegalArgumentException("currentProject is null");
		}
		JomtEntityStore doc = currentProject.doc;
		UTaggedValue statementTag = element.getTaggedValue("jude.gsn.statement");
		if(statementTag == null){
			throw new IllegalStateException("Statement tagged value is not found.");
		}
		SimpleTaggedValue stag = new SimpleTaggedValue(doc, statementTag);
		stag.setValue(value);
	}

	/**
	 * Only dependencies carry an id tag here. A GSN node is refused so that callers go through
	 * getIdString, and any other element type also throws IllegalArgumentException.
	 */
	public static UTaggedValue getId(UModelElement element) {
		if (element == null) {
			throw new IllegalArgumentException();
		}
		
		if(GsnProfile.isGsnNodeModel(element)) {
			throw new IllegalArgumentException("Use getIdString() instead of getid().");
		}
		
		if(element instanceof UDependency) {
			return element.getTaggedValue("jude.gsn.id");
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * For a node the id is the element name. For anything else this delegates to getId, so an
	 * element that is neither a node nor a dependency throws rather than returning an empty
	 * string.
	 */
	public static String getIdString(UModelElement element) {
		if(GsnProfile.isGsnNodeModel(element)) {
			return element.getNameString();
		}
		return getTaggedValueString(getId(element));
	}
	
	/**
	 * Needs a current project, because AppContext.ProjectHolder.getCurrentProject() is dereferenced with no null check.
	 */
	public static void setIdString(UModelElement element, String value) {
		JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		if(GsnProfile.isGsnNodeModel(element)) {
			new SimpleModelElement(doc, element).setName(value);
			return;
		}
		UTaggedValue id = getId(element);
		new SimpleTaggedValue(doc, id).setValue(value);
	}

	public static UTaggedValue getDescription(UModelElement element) {
		return element.getTaggedValue("jude.gsn.description");
	}

	public static String getDescriptionString(UModelElement element) {
		return getTaggedValueString(getDescription(element));
	}

	/**
	 * Unlike setStatementString there are no null checks up front. A current project and an
	 * existing description tag are required, and a missing tag is reported with
	 * IllegalStateException.
	 */
	public static void setDescriptionString(UModelElement element, String value) {
		JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		UTaggedValue description = element.getTaggedValue("jude.gsn.description");
		if(description == null){
			throw new IllegalStateException("description tagged value is not found.");
		}
		SimpleTaggedValue dtag = new SimpleTaggedValue(doc, description);
		dtag.setValue(value);
	}

	/**
	 * A missing tag and a tag with no value both give "", so callers cannot tell an absent
	 * property from an empty one.
	 */
	private static String getTaggedValueString(UTaggedValue stag) {
		if(stag == null) {
			return "";
		}
		UUninterpreted uValue = stag.getValue();
		if(uValue == null) {
			return "";
		}
		return uValue.getBody();
	}

	public static UTaggedValue getIsUndeveloped(UModelElement element) {
		return element.getTaggedValue("jude.gsn.isundeveloped");
	}

	public static boolean isUndeveloped(UModelElement element) {
		return getTaggedValueBoolean(getIsUndeveloped(element));
	}

	/**
	 * True only when the element's ownership in its namespace has PUBLIC visibility; a null
	 * element, or one with no namespace ownership, counts as not public.
	 */
	public static boolean isPubilc(UModelElement element) {
		if(element != null && element.getNamespaceOwnership() != null) {
			return UVisibilityKind.PUBLIC.equals(element.getNamespaceOwnership().getVisibility());
		}
		return false;
	}

	/**
	 * The match ignores case, so "TRUE" gives true. A missing tag or any other text gives false,
	 * which is how nodes created without an isundeveloped tag read as not undeveloped.
	 */
	private static boolean getTaggedValueBoolean(UTaggedValue stag) {
		return "true".equalsIgnoreCase(getTaggedValueString(stag));
	}
}
