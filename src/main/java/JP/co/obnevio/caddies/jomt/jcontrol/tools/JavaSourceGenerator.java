/*
 * Turns UML classifiers into Java source text by overriding the hooks of the exporter base class
 * with Java-specific pieces. generateFileContent builds the class text first, which fills the
 * shared imports list as types are met, and then puts the import statements and package line in
 * front. generateClassSource writes, in order, the annotations, modifiers, kind keyword, name,
 * type parameters and extends/implements clauses. It then writes fields, operations with stub
 * bodies, and, recursively, every classifier whose namespace is this one. Names of nested types
 * are written as dotted paths through their enclosing classifiers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaSourceGenerator extends JavaSourceExporter {

    private static final Logger logger = LoggerFactory.getLogger(JavaSourceGenerator.class);

    public JavaSourceGenerator(JomtEntityStore repository) {
        super(repository);
    }



    @Override
    protected String getFileExtension() {
        return ".java";
    }

    @Override
    protected String generateClassSource(UClassifier classifier, List allClassifiers, List imports) {
        // The assembly order sets the output: annotations, then visibility with abstract or final,
        // then static, then the kind keyword, so a nested final type comes out as "final static
        // class".
        StringBuilder source = new StringBuilder();
        source.append(buildJavadoc(classifier));

        source.append(getModifiers(classifier));

	    source.append(getClassDeclaration(classifier));

		// A nested classifier is marked static when it or its members declare anything static, or
		// when it sits inside an interface.
		if (isNested(classifier)
			&& (hasStaticAttribute(classifier)
				|| hasStaticOperation(classifier)
				|| containsStaticDeclaration(classifier)
				|| isNestedInInterface(classifier))) {
			source.append("static ");
		}

		// Exactly one kind keyword is chosen; anything that is not an interface, enum or
		// annotation type becomes a class.
		if (isInterface(classifier)) {
			source.append("interface ");
		} else if (isEnumeration(classifier)) {
			source.append("enum ");
		} else if (isAnnotationInterface2(classifier)) {
            source.append("@interface ");
        } else {
			source.append("class ");
		}

        source.append(toLegalPathName(classifier.getNameString()));

        // Appends the generic parameter clause, if there is one, directly after the name.
        source.append(getInnerClassesSource(classifier, imports));

        // Dependency types are registered here because the import statements are emitted only
        // after the whole class text has been built.
        addDependencyImports(classifier, imports);

        StringBuilder implementation = buildInterfaceClause(classifier, imports);

        StringBuilder extension = buildSuperclassClause(classifier, imports);

        // An interface lists both kinds of super-type under one extends keyword, joined by a
        // comma. A class uses extends for the superclass and implements for its interfaces. A null
        // clause means there is nothing to write.
        if (isInterface(classifier)) {
            if ((extension != null) || (implementation != null)) {
                source.append(" extends");
            }
            if (extension != null) {
            	source.append(extension);
                if (implementation != null) {
                    source.append(',');
                }
            }
            if (implementation != null) {
                source.append(implementation.toString());
            }
        } else {
            if (extension != null) {
            	source.append(' ');
                source.append("extends");
                source.append(extension.toString());
            }
            if (implementation != null) {
            	source.append(' ');
            	source.append("implements");
            	source.append(implementation.toString());
            }
        }
        // Body, fields and operations are indented one level inside the braces.
        source.append(" {" + lineSeparator + lineSeparator);
        appendIndented(source, generateBody(classifier, imports));
        appendIndented(source, getMembersSource(classifier, imports));

        // Nested classifiers are found by scanning allClassifiers for any whose namespace is this
        // exact object; subsystems get none. Each nested class shares the same imports list, so
        // its imports reach the enclosing file.
        if (! (classifier instanceof USubsystem)) {
            UClassifier nestedClassifier = null;
            for (Iterator iterList = allClassifiers.iterator(); iterList.hasNext(); ) {
                nestedClassifier = (UClassifier)iterList.next();
                if (classifier == nestedClassifier.getNamespace()) {
                    appendIndented(source, generateClassSource(nestedClassifier, allClassifiers, imports));
                }
            }
        }

        source.append("}" + lineSeparator);

        return source.toString();
    }

    @Override
    protected String getClassDeclaration(UClassifier classifier) {
        StringBuilder declaration = new StringBuilder();

        // A classifier nested in an interface is always declared public, whatever its own
        // visibility, because interface members are implicitly public.
        if (isNested(classifier) && (classifier.getNamespace() instanceof UClassifier)
                && isInterface((UClassifier)classifier.getNamespace()))    {
            declaration.append("public ");
        } else {
            declaration.append(getVisibilityModifier(classifier));
        }

        // Subsystems take only the visibility. For other classifiers, strictfp comes from the
        // SimpleUml view, and abstract and final come from the classifier itself.
        if (!(classifier instanceof USubsystem)) {

            SimpleClassifier simple = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(classifier);
            if (simple.isStrictfp()) {
                declaration.append("strictfp ");
            }
            if (classifier.isAbstract()) {
                declaration.append("abstract ");
            }
            if (classifier.isLeaf()) {
                declaration.append("final ");
            }

        }
        return declaration.toString();
    }

    @Override
    protected String getModifiers(UModelElement modelElement) {
	    StringBuilder strbuf = new StringBuilder();
	    String bs = ClassifierTypes.getAnnotatedValue(modelElement);
        // The annotated value holds annotations joined by ",@"; each such comma becomes a line
        // break. A comma as the last character is kept as it is.
        if((bs != null) && ((false == (bs.equals(""))))) {
            // each ",@" separator starts a new annotation line
            for(int i = 0; i < bs.length(); i++) {
                if((bs.charAt(i) == ',') && (i + 1 < bs.length()) && (bs.charAt(i + 1) == '@')) {
		            strbuf.append(lineSeparator);
                } else {
                	strbuf.append(bs.charAt(i));
                }
		    }
            // Example: "@A,@B(x=1,y=2)" gives "@A" and "@B(x=1,y=2)" on separate lines; the inner
            // comma is kept because no @ follows it. The final separator puts the declaration on
            // its own line, and a null or empty value yields "".
            strbuf.append(lineSeparator);
        }
        return strbuf.toString();
    }

    @Override
    protected String getAttributeDeclaration(UAttribute attribute, boolean declaredInThisClassifier) {
        // After visibility and static, the modifiers follow in the order final, transient,
        // volatile.
        StringBuilder declaration = new StringBuilder(getFeatureDeclaration(attribute, declaredInThisClassifier));

        if (attribute.getChangeable().equals(UChangeableKind.FROZEN)) {
            declaration.append("final ");
        }

        SimpleAttribute simple = (SimpleAttribute)SimpleUmlUtil.getSimpleUml(attribute);
        if (simple.isTransient()) {
            declaration.append("transient ");
        }
        if (simple.isJavaVolatile()) {
            declaration.append("volatile ");
        }

        return declaration.toString();
    }

    @Override
    protected StringBuilder getHeaderSource(UClassifier classifier, List imports) {
        StringBuilder source = new StringBuilder();

        Collection features = classifier.getStructuralFeatures();
        UAttribute attribute = null;
        for (Iterator iterList = features.iterator(); iterList.hasNext(); ) {
            Object feature = iterList.next();
            if (feature instanceof UAttribute) {
                attribute = (UAttribute)feature;

                // Enum constants are skipped only inside enumerations, while derived attributes
                // are never written as fields.
                if (isEnumeration(classifier) && isEnumConstant2(attribute)) {
                    continue;
                }
                if (SimpleModelElement.isDerivedElement(attribute)) {
                    continue;
                }

                source.append(buildJavadoc(attribute));
                source.append(getModifiers(attribute));

                UClassifier umlType = attribute.getType();
                String typeName = getClassName(umlType);
                // The attribute's type is registered for import, and a multiplicity adds array
                // brackets to the type name.
                addReferencedPackage(imports, classifier, resolveTemplate(umlType));

                typeName += getArrayDimensions(attribute.getMultiplicity());

                source.append(getAttributeDeclaration(attribute, false));
                source.append(typeName);
                source.append(" ");
                source.append(attribute.getNameString());

                UExpression expression = attribute.getInitialValue();
                // An initializer is written only when the expression has a non-empty body.
                if (expression != null) {
                    String body = expression.getBody().getBody();
                    if ((body != null) && (body.length() > 0)) {
                        source.append(" = " + body);
                    }
                }
                source.append(";" + lineSeparator + lineSeparator);
            }
        }

        return source;
    }

    @Override
    protected String getOperationDeclaration(UOperation operation, boolean declaredInThisClassifier) {
        SimpleOperation simple = (SimpleOperation)SimpleUmlUtil.getSimpleUml(operation);
        StringBuilder declaration = new StringBuilder(getFeatureDeclaration(operation, declaredInThisClassifier));

        // abstract is added only to operations declared in this classifier. Inherited abstract
        // operations get a stub body instead.
        if (declaredInThisClassifier && operation.isAbstract()) {
            declaration.append("abstract ");
        }
        if (simple.isSynchronized()) {
            declaration.append("synchronized ");
        }
        if (operation.isLeaf()) {
            declaration.append("final ");
        }
        if (simple.isNative()) {
            declaration.append("native ");
        }
        if (simple.isStrictfp()) {
            declaration.append("strictfp ");
        }

        return declaration.toString();
    }

    @Override
    protected String getMembersSource(UClassifier classifier, List allImports) {
        StringBuilder source = new StringBuilder();

        UOperation operation = null;
        // Operations that are not among this classifier's own behavioral features are treated as
        // inherited, and their Javadoc comes from buildOperationJavadoc.
        for (Iterator iterList = getAllOperations(classifier).iterator(); iterList.hasNext(); ) {
            Object feature = iterList.next();
            if (feature instanceof UOperation) {
                operation = (UOperation)feature;

                UClassifier umlClassifier;
                boolean declaredInThisClassifier = (classifier.getBehavioralFeatures().contains(operation));

                if (declaredInThisClassifier) {
                    source.append(buildJavadoc(operation));
                }
                else {
                    source.append(buildOperationJavadoc(operation));
                }

                source.append(getModifiers(operation));

                String returnType = null;
                StringBuilder parameterList = null;
                Collection parameters = operation.getParameters();
                for (Iterator iterParameters = parameters.iterator(); iterParameters.hasNext(); ) {
                    UParameter parameter = (UParameter)iterParameters.next();
                    umlClassifier = parameter.getType();
                    String type = getClassName(umlClassifier);
                    // Each parameter type is registered for import before the this$ check,
                    // including the return type and any skipped synthetic parameter.
                    addReferencedPackage(allImports, classifier, resolveTemplate(umlClassifier));
                    if (parameter instanceof JUParameter) {
                        JUParameter juParameter = (JUParameter) parameter;
                        type = type + getArrayDimensions(juParameter.getMultiplicity());
                    }
                    // The RETURN parameter supplies the return type instead of a list entry. When
                    // there is none, the operation name follows the modifiers directly.
                    if (parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                        returnType = type;
                    } else {
                        String name = parameter.getNameString();
        	            // A parameter named with the this$ prefix is synthetic and is left out
        	            // of the parameter list.
        	            if (name.startsWith("this$"))
        		            continue;
                        if (parameterList == null) {
                            parameterList = new StringBuilder();
                        } else {
                            parameterList.append(", ");
                        }
                        parameterList.append(type);
                        parameterList.append(" ");
                        parameterList.append(name);
                    }
                }

                source.append(getOperationDeclaration(operation, declaredInThisClassifier));
                if (returnType != null) {
                    source.append(returnType);
                    source.append(" ");
                }

                source.append(operation.getNameString());

                if (parameterList == null) {
                    source.append("()");
                } else {
                    source.append("(");
                    source.append(parameterList);
                    source.append(")");
                }

                SimpleOperation simple = (SimpleOperation)SimpleUmlUtil.getSimpleUml(operation);
                // Abstract operations declared here, every operation of an interface or annotation
                // type, and native operations end with a semicolon. Any other operation gets a
                // body holding only the default return statement for its return type.
                if (declaredInThisClassifier && operation.isAbstract()) {
                    source.append(";" + lineSeparator + lineSeparator);
                } else if (isInterface(classifier) || isAnnotationInterface2(classifier)) {
                    source.append(";" + lineSeparator + lineSeparator);
                } else if (simple.isNative()) {
                    source.append(";" + lineSeparator + lineSeparator);
                } else {
                    source.append(" {" + lineSeparator);
                    source.append(getDefaultReturnStatement(returnType));
                    source.append(lineSeparator + "}" + lineSeparator + lineSeparator);
                }
            }
        }

        return source.toString();
    }

    @Override
    protected String generateFileContent(UClassifier classifier, List allClassifiers, List imports, UPackage namespace) {
        StringBuilder fileContent = new StringBuilder();

        fileContent.append(generateClassSource(classifier, allClassifiers, imports));

        // Imports are inserted only after the class text is built, because building it fills
        // imports. The package line is then inserted in front of them, giving the order package,
        // imports, class.
        fileContent.insert(0, buildImportStatements(imports));

        fileContent.insert(0, getPackageDeclaration(namespace));

        return fileContent.toString();
    }

    @Override
    protected String getPackageDeclaration(UPackage namespace) {
        String pack = getPackageName(namespace);
        pack = toLegalPathName(pack);
        // An empty package name means the default package, so no package line is written.
        if (pack.length() == 0) {
            return pack;
        } else {
            return "package " + pack +
                ";" + lineSeparator + lineSeparator;
        }
    }


    @Override
    protected String getClassName(UClassifier classifier) {

        // A type whose resolved namespace is a classifier is nested, so its name is written as a
        // dotted path. All other types use the base class's name.
        UModelElement resolvedType = resolveTemplate(classifier);
        UNamespace owningPackageNamespace = resolvedType.getNamespace();
        if (owningPackageNamespace instanceof UClassifier) {
    	    StringBuilder nameBuilder = new StringBuilder();
            appendTypeName(classifier, nameBuilder);
            return nameBuilder.toString();
        }
        return super.getClassName(classifier);
    }

    /**
     * Recurses outward through the enclosing classifiers, so outer names are written first.
     * Example: Inner inside Outer inside a package gives "Outer.Inner"; the recursion stops at the
     * first namespace that is not a classifier.
     */
    private void appendTypeName(UClassifier classifier, StringBuilder nameBuilder) {

            UNamespace owningPackageNamespace = resolveTemplate(classifier).getNamespace();
            if (owningPackageNamespace instanceof UClassifier) {
                appendTypeName((UClassifier)owningPackageNamespace, nameBuilder);
                nameBuilder.append('.');
            }

            String className = super.getClassName(classifier);
            nameBuilder.append(className);
    }

    @Override
    protected String getIndent() {
        // Returns the import keyword followed by a space.
        return "import ";
    }

    /**
     * Java type names for the collection kinds. getCollectionImport prefixes each with java.util.,
     * so "List" becomes "java.util.List".
     */
    @Override
    protected String getOrderedSetType() {
        return "SortedSet";
    }

    @Override
    protected String getListType() {
        return "List";
    }

    @Override
    protected String getSetType() {
        return "Set";
    }

    @Override
    protected String getMapType() {
        return "Map";
    }



    @Override
    protected String getCollectionType() {
        return "Collection";
    }

    @Override
    protected String getCollectionImport(String classifier) {
        return "java.util." + classifier;
    }

    @Override
    protected String getInnerClassesSource(UClassifier classifier, List allImports) {
        // Builds the generic type parameter clause from the template signature, or returns "" when
        // there is no signature or it has no parameters. Example: T bounded by Number and an
        // unbounded E give "<T extends Number, E>"; primitive bounds are left out.
        UTemplateSignature templateSignature = classifier.getOwnedTemplateSignature();
        if (templateSignature == null) {
            return "";
        }
        List templateParameters = templateSignature.getOwnedParameters();
        if (templateParameters.isEmpty()) {
            return "";
        }
        StringBuilder source = new StringBuilder();
        source.append('<');
        for (Iterator iter = templateParameters.iterator(); iter.hasNext(); ) {
            UTemplateParameter parameter = (UTemplateParameter) iter.next();
            source.append(parameter.getOwnedParameteredElement().getNameString());

            TypeExpression type = SimpleTemplateParameter.getTypeExpression(parameter);
            if (type != null) {
                UClassifier umlClassifier = type.getClassifier();
                if (umlClassifier != null && !(umlClassifier instanceof UPrimitive)) {
	                source.append(" extends ");
	                source.append(getClassName(umlClassifier));
	                source.append(TypeExpression.getDimention(type.getMultiplicity()));
                    // Each bound type is registered for import.
                    addReferencedPackage(allImports, classifier, umlClassifier);
                }
            }
            if (iter.hasNext()) {
                source.append(", ");
            }
        }
        source.append('>');
        return source.toString();
    }

    @Override
    protected void appendStatementEnd(List imports, StringBuilder source) {
        // Ends a statement with a semicolon and a blank line.
        source.append(";" + lineSeparator + lineSeparator);
    }

    @Override
    protected boolean isSameOwner(UNamespace targetOwner, UNamespace referredOwner) {
        // Any type in java.lang counts as having the same owner; otherwise both owners must be the
        // same object. referredOwner must be a UPackage for the cast to succeed.
        if (getPackageName((UPackage)referredOwner).equals("java.lang")) {
            return true;
        }
        return (targetOwner == referredOwner);
    }

    @Override
    protected String getFeatureDeclaration(UFeature feature, boolean declaredInThisClassifier) {
        StringBuilder declaration = new StringBuilder();
        declaration.append(getVisibilityModifier(feature));
        // Visibility comes first, followed by static for features with classifier scope.
        if (feature.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            declaration.append("static ");
        }
        return declaration.toString();
    }

}
