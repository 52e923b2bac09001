/*
 * Writes a Hibernate mapping file for the classifier selected in the application and for every
 * class below it in the specialization tree. execute opens a fixed output path, stores a
 * HibernateMappingWriter in the hbmWriter field and calls writeClassMapping, which emits the
 * header, the root class with its uid id, its attributes and nested joined-subclass blocks found
 * by recursing through specializations, then the footer. Each attribute is routed by its type to a
 * plain property, a list, an enum-mapped property, a component or a many-to-one reference, and
 * components recurse through their own and inherited attributes with a growing column prefix. All
 * helpers write through hbmWriter, so they work only after execute has set it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.HibernateMappingWriter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.NameFormatter;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

public class ExportHbmSchemaCommand extends AbstractCommand {

	/**
	 * Shared by every write helper; null until execute creates it for the open file, and each run
	 * replaces it.
	 */
	private HibernateMappingWriter hbmWriter = null;

	@Override
	public void execute() {
		UClassifier rootClass = getSelectedClassifier();

		// Anything other than a classifier selection, including no selection, ends the command
		// with a message and writes nothing.
		if (rootClass == null) {
			MessageDialogs.showInfo("APP", "Select Root Class");
			return;
		}

		try {
			FileWriter schemaWriter = null;
			try {
				// Output always goes to c:\temp\generated.hbm.xml, replacing any file there; the
				// inner catch reports failures while writing, and the outer catch reports a
				// failure from close.
				schemaWriter = new FileWriter("c:\\temp\\generated.hbm.xml");
				hbmWriter = new HibernateMappingWriter(schemaWriter);
				writeClassMapping(rootClass);
				schemaWriter.flush();
				MessageDialogs.showInfo("APP", "Done.");

			} catch (Exception e) {
				MessageDialogs.showException(e);
			} finally {
				if (null != schemaWriter)
					schemaWriter.close();
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	private void writeClassMapping(UClassifier rootClass) throws IOException {
		beginMapping();
		// Each increaseIndent is paired with a decreaseIndent around a nested block, so closing
		// tags line up with their openers.
		hbmWriter.increaseIndent();
		writeClassBody(rootClass, true);
		hbmWriter.decreaseIndent();
		endMapping();
	}

	/**
	 * Called once with isRoot true for the selected class, then recursively with false for each
	 * specializing child, so every subclass block is written inside its parent's block, after the
	 * parent's own attributes.
	 */
	private void writeClassBody(UClassifier aClass, boolean isRoot)
			throws IOException {

		if (isRoot) {
			beginRootClass(aClass);
		} else {
			beginSubclass(aClass);
		}
		hbmWriter.increaseIndent();

		if (isRoot) {
			// Only the root class gets the uid id; isPersistable skips attributes named uid so it
			// is not mapped twice.
			beginProperties();
		}

		List attributeList = getAttributes(aClass);
		Iterator iterator = attributeList.iterator();

		while (iterator.hasNext()) {
			UAttribute att = (UAttribute) iterator.next();
			// Class attributes use an empty prefix; only component fields get one.
			writeAttribute("", att);
		}

		List children = getSpecializedChildren(aClass);
		iterator = children.iterator();

		while (iterator.hasNext()) {
			UClassifier aChild = (UClassifier) iterator.next();
			writeClassBody(aChild, false);
		}

		hbmWriter.decreaseIndent();

		if (isRoot) {
			endRootClass(aClass);
		} else {
			endSubclass(aClass);
		}
	}

	private void endMapping() throws IOException {
		hbmWriter.writeFooter();
	}

	private void beginMapping() throws IOException {
		hbmWriter.writeHeader();
	}

	private void endSubclass(UClassifier subClass) throws IOException {
		hbmWriter.writeJoinedSubclassEnd(subClass.getNameString());
	}

	private void beginSubclass(UClassifier subClass) throws IOException {
		UClassifier superClass = getSuperclass(subClass);
		hbmWriter.writeJoinedSubclass(subClass.getNameString(), subClass
				.getFullName(), superClass.getNameString());

	}

	private void beginProperties() throws IOException {
		hbmWriter.writeUidId();
	}

	private List getSpecializedChildren(UClassifier aClass) {
		// Each specialization is wrapped in a SimpleGeneralization to read its child, keeping the
		// order of getSpecializations.
		List generalizations = aClass.getSpecializations();
		List children = new ArrayList(generalizations.size());

		for (int i = 0; i < generalizations.size(); i++) {
			UGeneralization generalization = (UGeneralization) generalizations
					.get(i);
			SimpleGeneralization gen = new SimpleGeneralization(null,
					generalization);
			children.add(gen.getChild());
		}
		return children;
	}

	private void writeAttribute(String aNamePrefix, UAttribute anAttribute)
			throws IOException {
		// The order of tests decides the mapping: simple type names first, then List, then
		// DataType "...Kind" enums, then components; whatever is left becomes a many-to-one
		// reference.
		UClassifier attributeType = anAttribute.getType();

		if (!isPersistable(anAttribute)) {
			return;
		}

		if (isSimpleType(attributeType)) {
			writeTypedProperty(aNamePrefix, anAttribute);
		} else {
			if (isListType(attributeType)) {
				writeReferenceProperty(aNamePrefix, anAttribute);
			} else if (isDataTypeEnum(attributeType)) {
				writeEnumProperty(aNamePrefix, anAttribute);
			} else {
				if (isComponentType(attributeType)) {
					writeComponentProperty(aNamePrefix, anAttribute);
				} else {

					// TODO writeComplexProperty
					writeSimpleProperty(aNamePrefix, anAttribute);
				}
			}
		}
	}

	private void writeSimpleProperty(String aNamePrefix,
			UAttribute anAttribute) throws IOException {
		// toImplName swaps in the Imp class name where the model naming pattern applies.
		String elementTypeName = toImplName(anAttribute.getType().getFullName());
		hbmWriter.writeManyToOne(aNamePrefix, anAttribute.getNameString(), elementTypeName);
	}

	private void writeReferenceProperty(String aNamePrefix,
			UAttribute anAttribute) throws IOException {
		// This placeholder stays in the mapping when no adder operation shows the element type.
		String modelType = "###TODO Type of Element###";

		UClassifier contentType = findAdderParameterType(anAttribute);
		if (contentType != null) {
			modelType = toImplName(contentType.getFullName());
		}
		// The owner's name is passed as the parent role of the list.
		String parentRole = anAttribute.getOwner().getNameString();
		hbmWriter.writeList(aNamePrefix, anAttribute.getNameString(), modelType,
				parentRole);
	}

	private String toImplName(String fullName) {
		// Appends "Imp" when ".uml." and ".U" both occur after the first character and the name
		// does not already end in Imp, e.g. "a.uml.Core.UAttribute" becomes
		// "a.uml.Core.UAttributeImp" while "java.util.List" stays unchanged.
		if (fullName.indexOf(".uml.") > 0 && fullName.indexOf(".U") > 0
				&& !fullName.endsWith("Imp")) {
			return fullName + "Imp";
		} else {
			return fullName;
		}
	}

	private UClassifier findAdderParameterType(UAttribute anAttribute)
			throws IOException {
		// Looks on the owner for the first operation named as a singular or plural adder, e.g.
		// attribute "items" matches "addItem" or "addItems".
		String pluralAdderName = getPluralAdderName(anAttribute);
		String adderName = getAdderName(anAttribute);
		UOperation selectedOperation = null;
		List operations = anAttribute.getOwner().getBehavioralFeatures();
		Iterator iterator = operations.iterator();
		while (iterator.hasNext()) {
			UOperation each = (UOperation) iterator.next();

			if (each.getNameString().equals(pluralAdderName)
					|| each.getNameString().equals(adderName)) {
				selectedOperation = each;
				break;
			}
		}
		if (selectedOperation == null) {
			return null;
		} else {
			// The element type is taken from the parameter at index 1; no matching operation, or
			// one with fewer than two parameters, yields null.
			if (selectedOperation.getParameters().size() > 1) {
				UParameter param = (UParameter) selectedOperation
						.getParameters().get(1);
				UClassifier modelType = param.getType();
				return modelType;
			} else {
				return null;
			}
		}
	}

	private String getPluralAdderName(UAttribute anAttribute)
			throws IOException {

		// Drops the last character and capitalises the first: "items" gives "addItem"; a
		// one-character name throws from substring(1) and an empty one from charAt(0).
		String name = anAttribute.getNameString();
		char first = name.charAt(0);
		char firstAsUpper = Character.toUpperCase(first);
		String nameWithCut = name.substring(0, name.length() - 1);
		StringBuilder sb = new StringBuilder();

		sb.append("add");
		sb.append(firstAsUpper);
		sb.append(nameWithCut.substring(1));
		return sb.toString();
	}

	private String getAdderName(UAttribute anAttribute) throws IOException {

		// Capitalises the first character: "items" gives "addItems".
		String name = anAttribute.getNameString();
		char first = name.charAt(0);
		char firstAsUpper = Character.toUpperCase(first);
		StringBuilder sb = new StringBuilder();

		sb.append("add");
		sb.append(firstAsUpper);
		sb.append(name.substring(1));
		return sb.toString();
	}

	private void writeEnumProperty(String aNamePrefix, UAttribute anAttribute)
			throws IOException {
		// Maps the type under its model name plus "Enum", e.g. "...UScopeKind" becomes
		// "...UScopeKindEnum".
		hbmWriter.writeMappedProperty(aNamePrefix, anAttribute.getNameString(),
				anAttribute.getType().getFullName() + "Enum");
	}

	private void writeComponentProperty(String aNamePrefix,
			UAttribute anAttribute) throws IOException {
		hbmWriter.writeComponent(anAttribute.getNameString(), anAttribute.getType()
				.getFullName());
		hbmWriter.increaseIndent();
		UClassifier componentClass = anAttribute.getType();
		// Nested components build up the prefix: each level adds NameFormatter.toColumnName of the
		// attribute name followed by "_", after the prefix of the enclosing component.
		String filedNamePrefix = aNamePrefix + NameFormatter.toColumnName(anAttribute.getNameString())
				+ "_";
		writeComponentFields(filedNamePrefix, componentClass);
		hbmWriter.decreaseIndent();
		hbmWriter.writeComponentEnd();
	}

	private void writeComponentFields(String aNamePrefix,
			UClassifier componentClass) throws IOException {
		// Superclass attributes are written first, recursing up the first generalization of each
		// class, so inherited fields come before the class's own.
		UClassifier superClass = getSuperclass(componentClass);
		if (superClass != null) {
			writeComponentFields(aNamePrefix, superClass);
		}

		List attributeList = getAttributes(componentClass);
		Iterator iterator = attributeList.iterator();

		while (iterator.hasNext()) {
			UAttribute att = (UAttribute) iterator.next();
			writeAttribute(aNamePrefix, att);
		}
	}

	/**
	 * Only the first generalization counts; a class without one yields null.
	 */
	private UClassifier getSuperclass(UClassifier aClass) {
		UClassifier superclass = null;
		List generalizations = aClass.getGeneralizations();

		if (generalizations.size() > 0) {
			UGeneralization generalization = (UGeneralization) generalizations
					.get(0);
			superclass = (UClassifier) generalization.getSupertype();
		}
		return superclass;

	}

	private boolean isPersistable(UAttribute anAttribute) {

		// Classifier-scope attributes and the attribute named uid are skipped; the root's uid is
		// written separately through writeUidId.
		if (isClassifierScope(anAttribute)) {
			return false;
		}

		if (anAttribute.getNameString().equals("uid")) {
			return false;
		}
		return true;
	}

	private boolean isClassifierScope(UAttribute anAttribute) {

		if (anAttribute.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only these exact names match, so a type such as Integer or float falls through to the later
	 * checks.
	 */
	private boolean isSimpleType(UClassifier typeOfAttribute) {
		if (typeOfAttribute.getNameString().equals("boolean")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("int")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("double")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("String")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("Long")) {
			return true;
		}
		return false;
	}

	/**
	 * Besides the listed names, any type with no setUid operation in its own or inherited
	 * operations counts as a component, so only types with setUid become many-to-one references.
	 */
	private boolean isComponentType(UClassifier typeOfAttribute) {

		if (typeOfAttribute.getNameString().equals("Pnt2d")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("String")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("Color")) {
			return true;
		}
		if (typeOfAttribute.getNameString().equals("Vec2d")) {
			return true;
		}
		if (!hasSetUidOperation(typeOfAttribute)) {
			return true;
		}
		return false;
	}

	private boolean hasSetUidOperation(UClassifier typeOfAttribute) {
		// The superclass chain is searched first, recursively, before the class's own operations.
		UClassifier superClass = getSuperclass(typeOfAttribute);

		if (superClass != null) {

			if (hasSetUidOperation(superClass)) {
				return true;
			}
		}
		String setUidName = "setUid";
		List operations = typeOfAttribute.getBehavioralFeatures();
		Iterator iterator = operations.iterator();
		while (iterator.hasNext()) {
			UOperation each = (UOperation) iterator.next();

			if (each.getNameString().equals(setUidName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isDataTypeEnum(UClassifier typeOfAttribute) {
		String fullName = typeOfAttribute.getFullName();
		// indexOf greater than 0 requires "DataType" after the first character, e.g.
		// "x.DataTypes.UScopeKind" matches.
		if (fullName.indexOf("DataType") > 0 && fullName.endsWith("Kind")) {
			return true;
		}
		return false;
	}

	private boolean isListType(UClassifier typeOfAttribute) {
		// Only the simple name List is recognised; the element type comes from
		// findAdderParameterType.
		if (typeOfAttribute.getNameString().equals("List")) {
			return true;
		}
		return false;
	}

	private void writeTypedProperty(String aNamePrefix, UAttribute anAttribute)
			throws IOException {
		hbmWriter.writeProperty(aNamePrefix, anAttribute.getNameString(),
				anAttribute.getType().getFullName());
	}

	private List getAttributes(UClassifier aClass) {
		// Callers cast each structural feature to UAttribute, so this list must hold only
		// attributes.
		return aClass.getStructuralFeatures();

	}

	private void endRootClass(UClassifier aClass) throws IOException {
		hbmWriter.writeClassEnd();
	}

	private void beginRootClass(UClassifier aClass) throws IOException {
		hbmWriter.writeClass(aClass.getNameString(), aClass.getFullName());
	}

	private UClassifier getSelectedClassifier() {
		UModelElement modelElement = AppContext.application
				.getSelection().getSelectedElement();

		if (modelElement != null && (modelElement instanceof UClassifier)) {
			return (UClassifier) modelElement;
		}
		return null;
	}
}
