/*
 * Turns UML classifiers into C# source text by overriding the hooks of JavaSourceExporter.
 * generateFileContent first calls generateClassSource, which writes one type and recurses into its
 * nested includes. It then wraps the result in a namespace block and puts using directives in
 * front, built from the imports list. That same list is passed down as omittedClasses and collects
 * referenced types through addReferencedPackage. Properties, indexers, events, delegates, structs
 * and modifiers such as sealed or unsafe are read from the flags of the SimpleUML wrapper that
 * SimpleUmlUtil returns for each model element. Whether properties become automatic properties
 * comes from a configuration setting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.FeatureKinds;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * C# コンバータ。
 */
public class CSharpConverter extends JavaSourceExporter {
    private static final Logger logger = LoggerFactory.getLogger(CSharpConverter.class);

    /**
     * getter、setter を自動プロパティにするか。
     * 
     * @return true なら自動プロパティ生成
     */
    public boolean useAutomaticProperties() {
        // The setting is read again on every call and never cached. getHeaderSource calls this
        // several times for each attribute, so all of those calls must agree for the property text
        // to stay well formed.
        return AppContext.ConfigSettings.getBoolean("ui.export_csharp.automatic_properties");
    }

    public CSharpConverter(JomtEntityStore store) {
        super(store);
    }

    /**
     * ファイルの拡張子を返します。
     * 
     * @return 拡張子
     */
    @Override
    protected String getFileExtension() {
        return ".cs";
    }

    /**
     * クラスもしくはインターフェースのソースを生成します。
     * 
     * @param classifier
     *            クラスもしくはインターフェース
     * @param includes
     *            エクスポート対象
     * @param omittedClasses
     *            参照するクラスの収集先
     * @return ソース
     */
    @Override
    protected String generateClassSource(UClassifier classifier, List includes, List omittedClasses) {
        // The type header is built in a fixed order: doc comment, attribute brackets from
        // getModifiers, declaration modifiers, kind keyword, name, generic parameter list, base
        // list and constraints.
        StringBuilder classBuilder = new StringBuilder();
        classBuilder.append(buildJavadoc((UModelElement) classifier));
        classBuilder.append(getModifiers((UModelElement) classifier));
        classBuilder.append(getClassDeclaration(classifier));

        // The first matching test picks the keyword: interface, enum, delegate (the delegate flag,
        // with its return type added by getTopLevelNamespace), struct (the struct flag), otherwise
        // class. So a classifier flagged as both interface and delegate gets "interface ".
        if (isInterface(classifier)) {
            classBuilder.append("interface ");
        } else if (isEnumeration(classifier)) {
            classBuilder.append("enum ");
        } else if (isExportable(classifier)) {
            classBuilder.append(getTopLevelNamespace(classifier));
        } else if (getOwningPackage(classifier)) {
            classBuilder.append("struct ");
        } else {
            classBuilder.append("class ");
        }

        // getInnerClassesSource adds the generic parameter list here, so a template class named
        // Box with parameter T becomes "class Box<T>".
        classBuilder.append(toLegalPathName(classifier.getNameString()));
        classBuilder.append(getInnerClassesSource(classifier, omittedClasses));

        // Either builder is null when there is nothing to list. Both are built for delegates too,
        // but only non-delegates use them below.
        StringBuilder supersBuilder = buildInterfaceClause(classifier, omittedClasses);
        StringBuilder extendsBuilder = buildSuperclassClause(classifier, omittedClasses);

        // Delegates get no base list. For interfaces and for classes a single " :" opens the list,
        // the superclass clause goes first, and a comma separates it from the interface clause, so
        // the output order is the same in both branches.
        if (!isExportable(classifier)) {
            if (isInterface(classifier)) {
                if (extendsBuilder != null || supersBuilder != null) {
                    classBuilder.append(" :");
                }

                if (extendsBuilder != null) {
                    classBuilder.append(extendsBuilder);
                }

                if (supersBuilder != null) {
                    if (extendsBuilder != null) {
                        classBuilder.append(",");
                    }
                    classBuilder.append(supersBuilder.toString());
                }
            } else {
                if (extendsBuilder != null) {
                    classBuilder.append(" :");
                    classBuilder.append(extendsBuilder.toString());
                }

                if (supersBuilder != null) {
                    if (extendsBuilder == null) {
                        classBuilder.append(" :");
                    } else {
                        classBuilder.append(",");
                    }
                    classBuilder.append(supersBuilder.toString());
                }
            }
        }

        // Generic constraints come after the base list, each on its own "    where T : Type" line.
        // Delegates take them after the parameter list instead.
        String constraintClause = buildSuperInterfaceClause(classifier, omittedClasses);
        // The clause is computed once and reused by the delegate branch, so
        // buildSuperInterfaceClause registers each constraint type with omittedClasses only once
        // per classifier.
        if (!isExportable(classifier)) {
            classBuilder.append(constraintClause);
        }

        // Enums get only their member list, from buildFieldInitializers, and return early. Members
        // and nested types are not written for them.
        if (isEnumeration(classifier)) {
            classBuilder.append(lineSeparator).append("{").append(lineSeparator);
            String fieldInitializers = buildFieldInitializers(classifier.getStructuralFeatures());

            appendIndented(classBuilder, fieldInitializers);

            classBuilder.append("}").append(lineSeparator).append(lineSeparator);
            return classBuilder.toString();
        } else if (isExportable(classifier)) {
            classBuilder.append("(");
            appendParameters(classBuilder, classifier.getBehavioralFeatures());
            classBuilder.append(")").append(constraintClause);
            classBuilder.append(";").append(lineSeparator).append(lineSeparator);
            return classBuilder.toString();
        }

        classBuilder.append(lineSeparator).append("{").append(lineSeparator);
        // The inherited generateBody output comes first inside the braces, ahead of the
        // operations. The variable is reused below for the text of nested types.
        String versionString = generateBody(classifier, omittedClasses);
        appendIndented(classBuilder, versionString);

        String membersSource = getMembersSource(classifier, omittedClasses);
        appendIndented(classBuilder, membersSource);

        // Each include whose namespace is this classifier is generated recursively with the same
        // includes and collector and indented inside the braces, so the nesting depth follows the
        // model. Subsystems skip this step.
        if (!(classifier instanceof USubsystem)) {
            for (Iterator iter = includes.iterator(); iter.hasNext();) {
                UClassifier include = (UClassifier) iter.next();

                if (classifier == include.getNamespace()) {
                    versionString = generateClassSource(include, includes, omittedClasses);
                    appendIndented(classBuilder, versionString);
                }
            }
        }

        classBuilder.append("}").append(lineSeparator).append(lineSeparator);
        return classBuilder.toString();
    }

    /**
     * クラス宣言の修飾子を返します。
     * 
     * @param classifier
     *            クラスもしくはインターフェース
     * @return クラス宣言の修飾子
     */
    @Override
    protected String getClassDeclaration(UClassifier classifier) {
        StringBuilder classDecl = new StringBuilder();

        // Types nested in an interface are always declared public. All others take their
        // visibility from getVisibilityModifier.
        if (isNested(classifier) && classifier.getNamespace() instanceof UClassifier
                && isInterface((UClassifier) classifier.getNamespace())) {
            classDecl.append("public ");
        } else {
            classDecl.append(getVisibilityModifier(classifier));
        }

        // Subsystems get only a visibility modifier, because the SimpleClassifier cast is skipped
        // for them. Other classifiers get sealed, internal, abstract and static in that fixed
        // order.
        if (!(classifier instanceof USubsystem)) {
            SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
            if (simpleClassifier.isSealed()) {
                classDecl.append("sealed ");
            }

            if (simpleClassifier.isInternal()) {
                classDecl.append("internal ");
            }

            if (classifier.isAbstract()) {
                classDecl.append("abstract ");
            }
            if (simpleClassifier.isStatic()) {
                classDecl.append("static ");
            }
        }

        return classDecl.toString();
    }

    @Override
    protected String getAttributeDeclaration(UAttribute feature, boolean isImplement) {
        // Starts from getFeatureDeclaration (visibility and static, or nothing for a member
        // declared on an interface). Then readonly for frozen attributes, const, volatile and
        // internal are added in that order, so a frozen private field begins "private readonly ".
        StringBuilder variableDecl = new StringBuilder(getFeatureDeclaration(feature, isImplement));

        if (feature.getChangeable().equals(UChangeableKind.FROZEN)) {
            variableDecl.append("readonly ");
        }

        SimpleAttribute simpleFeature = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(feature);
        if (simpleFeature.isCSharpConst()) {
            variableDecl.append("const ");
        }

        if (simpleFeature.isCSharpVolatile()) {
            variableDecl.append("volatile ");
        }

        if (simpleFeature.isInternal()) {
            variableDecl.append("internal ");
        }

        return variableDecl.toString();
    }

    /**
     * フィールドを生成します。
     * 
     * @param classifier
     *            クラスもしくはインターフェース
     * @param omittedClasses
     *            参照するクラスの収集先
     * @return フィールドのソース
     */
    @Override
    protected StringBuilder getHeaderSource(UClassifier classifier, List omittedClasses) {
        // The first pass collects the names of every property attribute, both the class's own and
        // those taken from implemented interfaces. propertyFieldName can then steer backing field
        // names away from any of them.
        StringBuilder headerSource = new StringBuilder();
        Set propNames = new HashSet();
        for (Object obj : getEnumConstantAttributes(classifier)) {
            if (obj instanceof UAttribute && isPropertyAttribute((UAttribute) obj)) {
                propNames.add(((UAttribute) obj).getNameString());
            }
        }
        // In the second pass enum constants and derived attributes are skipped. Each remaining
        // attribute produces a field, a property, or a backing field plus a property.
        for (Object obj : getEnumConstantAttributes(classifier)) {
            if (!(obj instanceof UAttribute)) {
                continue;
            }
            UAttribute feature = (UAttribute) obj;
            if (isEnumeration(classifier) && isEnumConstant2(feature)) {
                continue;
            } else if (SimpleModelElement.isDerivedElement(feature)) {
                continue;
            }
            UClassifier elemType;
            String className;
            // isImplement is true only for attributes owned by this classifier. Properties taken
            // from an interface get a generated doc comment pointing back with @see instead of
            // their own doc text.
            boolean isImplement = classifier.getStructuralFeatures().contains(feature);
            if (isImplement) {
                headerSource.append(buildJavadoc((UModelElement) feature));
            } else {
                headerSource.append(buildDocComment(feature));
            }
            String classModifiers = getModifiers((UModelElement) feature);
            headerSource.append(classModifiers);
            UClassifier elemClass = feature.getType();
            elemType = resolveTemplate(elemClass);
            className = getClassName(elemClass);
            // The array suffix comes from the multiplicity and is added to the type name used by
            // both the field and the property.
            className += getArrayDimensions(feature.getMultiplicity());

            addReferencedPackage(omittedClasses, classifier, elemType);

            // For a property this is a derived backing field name. For a plain field it is the
            // attribute name unchanged.
            String fieldName = propertyFieldName(feature, propNames);
            // && binds tighter than ||. A field is written for any non-property attribute. For a
            // property it is written only when the owner is not an interface, no same-name
            // same-type plain field already exists in the owner (that one is reused), and
            // automatic properties are off.
            if (!isPropertyAttribute(feature) || !isOwnerInterface(feature) && !hasSameNameSameType(fieldName, feature)
                    && !useAutomaticProperties()) {
                headerSource.append(getAttributeDeclaration(feature, isImplement));
                headerSource.append(className).append(" ").append(fieldName);

                UExpression defaultValue = feature.getInitialValue();

                // The initializer is added only when the expression text is non-empty. The chained
                // getBody calls expect the expression to carry a body object.
                if (defaultValue != null) {
                    String initExpression = defaultValue.getBody().getBody();
                    if (initExpression != null && initExpression.length() > 0) {
                        headerSource.append(" = " + initExpression);
                    }
                }

                headerSource.append(";").append(lineSeparator).append(lineSeparator);
            }
            if (isPropertyAttribute(feature)) {
                // The chosen backing name is recorded so that a later property in this pass cannot
                // derive the same name.
                propNames.add(fieldName);
                headerSource.append(getAttributeDeclaration(feature, isImplement));
                headerSource.append(className).append(" ").append(feature.getNameString());
                // With automatic properties the whole property stays on one line, for example "int
                // Count{ get; set; }", and both accessors are always written whatever the get and
                // set flags say.
                if (!useAutomaticProperties()) {
                    headerSource.append(lineSeparator);
                }
                headerSource.append("{");
                if (!useAutomaticProperties()) {
                    headerSource.append(lineSeparator);
                }
                if (useAutomaticProperties()) {
                    headerSource.append(buildAutoGetAccessor(feature, isImplement, fieldName));
                    headerSource.append(buildAutoSetAccessor(feature, isImplement, fieldName));
                } else {
                    // In the block form only the accessors whose flags are set are written, each
                    // indented one level inside the braces.
                    if (hasPropertyGet(feature)) {
                        appendIndented(headerSource, buildGetAccessor(feature, isImplement, fieldName));
                    }
                    if (hasPropertySet(feature)) {
                        appendIndented(headerSource, buildSetAccessor(feature, isImplement, fieldName));
                    }
                }
                headerSource.append("}").append(lineSeparator).append(lineSeparator);
            }
        }
        return headerSource;
    }

    /**
     * Scans the owner's structural features for another non-property attribute with exactly this
     * name and the identical type object (a reference comparison). A match means the model already
     * declares the backing field, so getHeaderSource does not write a second one.
     */
    private boolean hasSameNameSameType(String fieldName, UAttribute attribute) {
        for (UAttribute attr : (List<UAttribute>) attribute.getOwner().getStructuralFeatures()) {
            if (attr == attribute) {
                continue;
            }
            if (isPropertyAttribute(attr)) {
                continue;
            }
            if (!attr.getNameString().equals(fieldName)) {
                continue;
            }
            if (attr.getType() == attribute.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mirror test: a plain field with this name but another type would clash with a generated
     * backing field, so propertyFieldName keeps prefixing underscores until this returns false.
     */
    private boolean hasSameNameDifferentType(String fieldName, UAttribute attribute) {
        for (UAttribute attr : (List<UAttribute>) attribute.getOwner().getStructuralFeatures()) {
            if (attr == attribute) {
                continue;
            }
            if (isPropertyAttribute(attr)) {
                continue;
            }
            if (!attr.getNameString().equals(fieldName)) {
                continue;
            }
            if (attr.getType() != attribute.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A property named Count gives count: only an ASCII upper-case first letter is lowered, and
     * any other first character gets a leading underscore instead (count gives _count).
     * Underscores are then prepended while the name is taken. An empty name makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    private String propertyFieldName(UAttribute attribute, Set propNames) {
        String attrName = attribute.getNameString();
        if (isPropertyAttribute(attribute)) {
            StringBuilder builder = new StringBuilder();
            char firstChar = attrName.charAt(0);
            if ('A' <= firstChar && firstChar <= 'Z') {
                builder.append(Character.toLowerCase(firstChar));
                builder.append(attrName.substring(1));
            } else {
                builder.append("_");
                builder.append(attrName);
            }
            // A same-name field of the same type is not a clash here. The backing name then equals
            // that field's name, which is the case hasSameNameSameType reuses.
            while (propNames.contains(builder.toString()) || hasSameNameDifferentType(builder.toString(), attribute)) {
                builder.insert(0, "_");
            }
            return builder.toString();
        }
        return attrName;
    }

    /**
     * The event's own name is used as the delegate field being unsubscribed. The add accessor
     * below is built the same way with "+=".
     */
    private String buildRemoveAccessor(UFeature feature) {
        StringBuilder builder = new StringBuilder();
        builder.append("remove");
        builder.append(lineSeparator).append("{").append(lineSeparator);
        String fieldName = feature.getNameString();
        appendIndented(builder, fieldName + " -= value;" + lineSeparator);
        builder.append("}").append(lineSeparator).append(lineSeparator);
        return builder.toString();
    }

    private String buildAddAccessor(UFeature feature) {
        StringBuilder builder = new StringBuilder();
        builder.append("add");
        builder.append(lineSeparator).append("{").append(lineSeparator);
        String fieldName = feature.getNameString();
        appendIndented(builder, fieldName + " += value;" + lineSeparator);
        builder.append("}").append(lineSeparator).append(lineSeparator);
        return builder.toString();
    }

    /**
     * Always writes "set; " whatever the arguments are. The trailing space lets the closing brace
     * follow on the same line.
     */
    private String buildAutoSetAccessor(UFeature feature, boolean isImplement, String fieldName) {
        StringBuilder builder = new StringBuilder();
        builder.append("set; ");
        return builder.toString();
    }

    /**
     * A member declared on the interface itself gets only "set;". An indexer gets an empty block,
     * because it has no backing field to assign. Anything else assigns value to the given field
     * name.
     */
    private String buildSetAccessor(UFeature feature, boolean isImplement, String fieldName) {
        StringBuilder builder = new StringBuilder();
        builder.append("set");
        if (isOwnerInterface(feature) && isImplement) {
            builder.append(";").append(lineSeparator).append(lineSeparator);
            return builder.toString();
        }
        builder.append(lineSeparator).append("{").append(lineSeparator);
        if (feature instanceof UOperation && FeatureKinds.isIndexer((UOperation) feature)) {
            builder.append(lineSeparator);
        } else {
            appendIndented(builder, fieldName + " = value;" + lineSeparator);
        }
        builder.append("}").append(lineSeparator).append(lineSeparator);
        return builder.toString();
    }

    /**
     * The leading space keeps the accessor apart from the opening brace written just before it.
     */
    private String buildAutoGetAccessor(UFeature feature, boolean isImplement, String fieldName) {
        StringBuilder builder = new StringBuilder();
        builder.append(" get; ");
        return builder.toString();
    }

    /**
     * Indexers return a default value for the type from getOperationSignature. That statement is
     * appended without appendIndented, unlike the field return in the other branch.
     */
    private String buildGetAccessor(UFeature feature, boolean isImplement, String fieldName) {
        StringBuilder builder = new StringBuilder();
        builder.append("get");
        if (isOwnerInterface(feature) && isImplement) {
            builder.append(";").append(lineSeparator).append(lineSeparator);
            return builder.toString();
        }
        builder.append(lineSeparator).append("{").append(lineSeparator);

        if (feature instanceof UOperation && FeatureKinds.isIndexer((UOperation) feature)) {
            String returnType = getClassName(getOperationSignature((UOperation) feature));
            builder.append(getDefaultReturnStatement(returnType) + lineSeparator);
        } else {
            appendIndented(builder, "return " + fieldName + ";" + lineSeparator);
        }

        builder.append("}").append(lineSeparator).append(lineSeparator);
        return builder.toString();
    }

    /**
     * Returns the first of the operation's return types, or null when it has none.
     */
    private UClassifier getOperationSignature(UOperation operation) {
        SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        List returnTypes = simpleOperation.getReturnTypes();
        if (returnTypes.isEmpty()) {
            return null;
        } else {
            return (UClassifier) returnTypes.get(0);
        }
    }

    @Override
    protected String getOperationDeclaration(UOperation feature, boolean isImplement) {
        SimpleOperation simpleFeature = (SimpleOperation) SimpleUmlUtil.getSimpleUml(feature);
        StringBuilder operationDecl = new StringBuilder(getFeatureDeclaration(feature, isImplement));

        // abstract is written only for the class's own abstract operations outside interfaces.
        // Interface members get no modifiers at all from getFeatureDeclaration.
        if (isImplement && feature.isAbstract() && !isOwnerInterface(feature)) {
            operationDecl.append("abstract ");
        }

        // The remaining keywords follow one fixed order, which sets the order they appear in the
        // output: extern, override, sealed, unsafe, virtual, internal, event.
        if (simpleFeature.isExtern()) {
            operationDecl.append("extern ");
        }

        if (simpleFeature.isOverride()) {
            operationDecl.append("override ");
        }

        if (simpleFeature.isSealed()) {
            operationDecl.append("sealed ");
        }

        if (simpleFeature.isUnsafe()) {
            operationDecl.append("unsafe ");
        }

        if (simpleFeature.isCSharpVirtual()) {
            operationDecl.append("virtual ");
        }

        if (simpleFeature.isInternal()) {
            operationDecl.append("internal ");
        }

        if (simpleFeature.isEvent()) {
            operationDecl.append("event ");
        }

        return operationDecl.toString();
    }

    /**
     * 操作のソースを生成します。
     * 
     * @param classifier
     *            クラスもしくはインターフェース
     * @param omittedClasses
     *            参照するクラスの収集先
     * @return 操作のソース
     */
    @Override
    protected String getMembersSource(UClassifier classifier, List omittedClasses) {
        StringBuilder bodySource = new StringBuilder();

        // Elements that are not UOperation are skipped. Operations not owned by this classifier
        // still produce members, but with a doc comment from buildOperationJavadoc instead of
        // their own.
        for (Object obj : getAllOperations(classifier)) {
            if (!(obj instanceof UOperation)) {
                continue;
            }

            UOperation feature = (UOperation) obj;
            boolean isImplement = classifier.getBehavioralFeatures().contains(feature);

            // javadoc
            if (isImplement) {
                bodySource.append(buildJavadoc((UModelElement) feature));
            } else {
                bodySource.append(buildOperationJavadoc(feature));
            }

            // モデルプロパティ
            bodySource.append(getModifiers((UModelElement) feature));

            String returnType = null;

            StringBuilder parameterDef = null;

            // The parameter with RETURN direction supplies the return type; if several have it,
            // the last one wins. All others are joined into a comma-separated parameter list, each
            // with the array suffix from its multiplicity when it is a JUParameter.
            for (UParameter ref : (List<UParameter>) feature.getParameters()) {
                UClassifier paramClass = ref.getType();
                UClassifier resolvedParamClassifier = resolveTemplate(paramClass);
                String className = getClassName(paramClass);
                addReferencedPackage(omittedClasses, classifier, resolvedParamClassifier);
                if (ref instanceof JUParameter) {
                    className += getArrayDimensions(((JUParameter) ref).getMultiplicity());
                }
                UParameterDirectionKind kind = ref.getKind();

                if (kind.equals(UParameterDirectionKind.RETURN)) {
                    returnType = className;
                } else {
                    String refName = ref.getNameString();
                    // Parameters named with the "this$" prefix are dropped before the
                    // first-parameter check, so they never receive the extension "this" modifier.
                    if (refName.startsWith("this$")) {
                        continue;
                    }
                    // The first written parameter of an extension method gets "this " in place of
                    // ref or out, so a parameter string s becomes "this string s". The toString
                    // results are discarded; only the appends matter.
                    if (parameterDef == null) {
                        parameterDef = new StringBuilder();
                        if (isStaticFeature(feature)) {
                            parameterDef.append("this ").toString();
                        } else {
                            parameterDef.append(getParameterModifier(ref));
                        }
                    } else {
                        parameterDef.append(", ").append(getParameterModifier(ref));
                    }
                    parameterDef.append(className);
                    parameterDef.append(" ");
                    parameterDef.append(refName).toString();
                }

            }
            bodySource.append(getOperationDeclaration(feature, isImplement));
            if (returnType != null) {
                bodySource.append(returnType).append(" ");
            }
            // Indexers are declared with the name "this", which appendIndexer then follows with a
            // bracketed parameter list.
            if (isIndexerOperation(feature)) {
                bodySource.append("this");
            } else {
                bodySource.append(feature.getNameString());
            }

            // Events are handled before indexers, so the plain isIndexer test below reaches only
            // non-events and matches what isIndexerOperation decided above.
            if (isEventOperation(feature)) {
                appendEvent(bodySource, feature, isImplement);
                continue;
            }
            if (FeatureKinds.isIndexer(feature)) {
                appendIndexer(bodySource, feature, isImplement);
                continue;
            }

            appendMethodBody(classifier, bodySource, feature, isImplement, returnType, parameterDef);

        }

        return bodySource.toString();
    }

    private void appendMethodBody(UClassifier classifier, StringBuilder bodySource, UOperation feature, boolean isImplement,
            String returnType, StringBuilder parameterDef) {
        // A method without parameters gets "()". No body is written, only ";", for the class's own
        // abstract operations, for interface or annotation-interface owners, and for native
        // operations. All others get a block with getDefaultReturnStatement for returnType, which
        // is null when there is no return parameter.
        if (parameterDef == null) {
            bodySource.append("()");
        } else {
            bodySource.append("(");
            bodySource.append(parameterDef);
            bodySource.append(")");
        }

        SimpleOperation simpleFeature = (SimpleOperation) SimpleUmlUtil.getSimpleUml(feature);
        if (isImplement && feature.isAbstract()) {
            bodySource.append(";").append(lineSeparator).append(lineSeparator);
        } else if (isInterface(classifier) || isAnnotationInterface2(classifier)) {
            bodySource.append(";").append(lineSeparator).append(lineSeparator);
        } else if (simpleFeature.isNative()) {
            bodySource.append(";").append(lineSeparator).append(lineSeparator);
        } else {
            bodySource.append(lineSeparator).append("{").append(lineSeparator);
            bodySource.append(getDefaultReturnStatement(returnType));
            bodySource.append(lineSeparator + "}" + lineSeparator + lineSeparator);
        }
    }

    /**
     * Indexer parameters come from the SimpleOperation without the return parameter and are
     * rendered by TypeExpression with their modifier and multiplicity. Unlike appendParameters, no
     * ref or out is written, and each element is cast to JUParameter.
     */
    private void appendIndexer(StringBuilder bodySource, UOperation feature, boolean isImplement) {
        bodySource.append("[");

        for (Iterator iter = ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).getParametersWithoutReturnKind()
                .iterator(); iter.hasNext();) {
            JUParameter parameter = (JUParameter) iter.next();
            bodySource.append(TypeExpression.getExpression(parameter.getType(), parameter.getTypeModifier(),
                    parameter.getMultiplicity())
                    + " ");
            bodySource.append(parameter.getNameString());
            if (iter.hasNext()) {
                bodySource.append(", ");
            }
        }
        bodySource.append("]");

        bodySource.append(lineSeparator).append("{").append(lineSeparator);

        // Accessors are written get first, then set, each only when its indexer flag is set. The
        // operation's name is passed as the field name, although the indexer branches of both
        // builders do not use it.
        if (isIndexerGet2(feature)) {
            appendIndented(bodySource, buildGetAccessor(feature, isImplement, feature.getNameString()));
        }
        if (isIndexerSet2(feature)) {
            appendIndented(bodySource, buildSetAccessor(feature, isImplement, feature.getNameString()));
        }
        bodySource.append("}").append(lineSeparator).append(lineSeparator);
    }

    private void appendEvent(StringBuilder bodySource, UOperation feature, boolean isImplement) {
        // An event declared on an interface gets only ";". Elsewhere add and remove blocks are
        // written according to their flags, and the block may be empty when neither flag is set.
        if (isOwnerInterface(feature) && isImplement) {
            bodySource.append(";").append(lineSeparator).append(lineSeparator);
        } else {
            bodySource.append(lineSeparator).append("{").append(lineSeparator);
            if (isEventAdd2(feature)) {
                appendIndented(bodySource, buildAddAccessor(feature));
            }
            if (isEventRemove2(feature)) {
                appendIndented(bodySource, buildRemoveAccessor(feature));
            }
            bodySource.append("}").append(lineSeparator).append(lineSeparator);
        }
    }

    /**
     * This and the following small predicates read one flag from the SimpleUML wrapper. Each cast
     * assumes SimpleUmlUtil returns the matching Simple type for the element.
     */
    private boolean isEventOperation(UOperation feature) {
        return ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).isEvent();
    }

    private boolean isEventAdd2(UOperation feature) {
        return ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).isEventAdd();
    }

    private boolean isEventRemove2(UOperation feature) {
        return ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).isEventRemove();
    }

    private boolean isIndexerGet2(UOperation feature) {
        return ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).isIndexerGet();
    }

    private boolean isIndexerSet2(UOperation feature) {
        return ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).isIndexerSet();
    }

    private boolean isPropertyAttribute(UAttribute feature) {
        return ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(feature)).isProperty();
    }

    private boolean hasPropertyGet(UAttribute feature) {
        return ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(feature)).isPropertyGet();
    }

    private boolean hasPropertySet(UAttribute feature) {
        return ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(feature)).isPropertySet();
    }

    /**
     * True only for a classifier that is not a subsystem and carries the delegate flag. It chooses
     * the delegate path in generateClassSource and suppresses the base list.
     */
    private boolean isExportable(UClassifier classifier) {
        if (classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        return simpleClassifier.isDelegate();
    }

    /**
     * Builds the "delegate <return type> " prefix. The type is the first return type of the first
     * operation, and it is "void " when the delegate has no operations.
     */
    private String getTopLevelNamespace(UClassifier classifier) {
        StringBuilder buf = new StringBuilder();
        buf.append("delegate ");
        List returnTypes = classifier.getBehavioralFeatures();
        if (returnTypes.isEmpty()) {
            buf.append("void ");
        } else {
            String typeName = getClassName(getOperationSignature((UOperation) returnTypes.get(0)));
            buf.append(typeName + " ");
        }
        return buf.toString();
    }

    private String getParameterModifier(UParameter parameter) {
        // INOUT maps to "ref ", OUT to "out ", and every other direction to an empty string.
        UParameterDirectionKind kind = parameter.getKind();
        if (UParameterDirectionKind.INOUT.equals(kind)) {
            return "ref ";
        } else if (UParameterDirectionKind.OUT.equals(kind)) {
            return "out ";
        } else {
            return "";
        }
    }

    /**
     * Subsystems are never structs. Otherwise the SimpleClassifier struct flag decides.
     */
    private boolean getOwningPackage(UClassifier classifier) {
        if (classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        return simpleClassifier.isStruct();
    }

    /**
     * Writes one enum member per attribute, for example "Red = 1,", each followed by a blank line.
     * C# accepts the comma after the last member. The initializer is left out when there is no
     * expression or its text is empty.
     */
    private String buildFieldInitializers(List list) {
        StringBuilder buf = new StringBuilder();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            UAttribute field = (UAttribute) iter.next();
            buf.append(field.getNameString());

            UExpression body = field.getInitialValue();

            if (body != null && !"".equals(body.getBody().getBody())) {
                buf.append(" = ");
                buf.append(body.getBody().getBody());
            }
            buf.append(",").append(lineSeparator).append(lineSeparator);
        }

        return buf.toString();
    }

    /**
     * With no operations the caller's "()" stays empty. Otherwise only the first operation's
     * non-return parameters are written, with ref or out where the direction calls for it.
     */
    private void appendParameters(StringBuilder buf, List operations) {
        if (operations.isEmpty()) {
            return;
        }

        SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml((UOperation) operations.get(0));
        for (Iterator iter = simpleOperation.getParametersWithoutReturnKind().iterator(); iter.hasNext();) {
            JUParameter parameter = (JUParameter) iter.next();

            buf.append(getParameterModifier(parameter));
            buf.append(TypeExpression.getExpression(parameter.getType(), parameter.getTypeModifier(),
                    parameter.getMultiplicity())
                    + " ");
            buf.append(parameter.getNameString());
            if (iter.hasNext()) {
                buf.append(", ");
            }
        }
    }

    @Override
    protected String generateFileContent(UClassifier classifier, List includes, List imports, UPackage pckg) {
        StringBuilder content = new StringBuilder();
        StringBuilder classBuilder = new StringBuilder();
        // The class source must be generated first, because it fills the imports list through
        // addReferencedPackage before buildImportStatements reads it.
        classBuilder.append(generateClassSource(classifier, includes, imports));

        String pkgName = getPackageDeclaration(pckg);
        // An empty package name means a root-level type, which is written without a namespace
        // block. Otherwise the source is indented inside "namespace X { }".
        if ("".equals(pkgName)) {
            content.append(classBuilder.toString());
        } else {
            content.append(pkgName);
            content.append(lineSeparator).append("{").append(lineSeparator);
            appendIndented(content, classBuilder.toString());
            content.append("}").append(lineSeparator).append(lineSeparator);
        }

        String importStatements = buildImportStatements(imports);
        content.insert(0, importStatements);

        return content.toString();
    }

    @Override
    String buildImportStatements(List imports) {
        // Classifier entries contribute their namespace once, tracked by identity in a set, and
        // types directly in the project model contribute nothing. String entries are written as
        // they are. getIndent supplies the "using " prefix, so each line reads "using X;".
        StringBuilder buf = new StringBuilder();
        Set packages = new HashSet();

        for (Iterator iter = imports.iterator(); iter.hasNext();) {
            Object obj = iter.next();

            if (obj instanceof UClassifier) {
                UClassifier classifier = (UClassifier) obj;
                UNamespace pck = classifier.getNamespace();
                if (pck == ModelAccess.getProjectModel(entityStore)) {
                    /*
                     * パッケージなし
                     */
                } else if (!packages.contains(pck)) {
                    packages.add(pck);
                    String fullName = getPackageName((UPackage) pck);

                    // A namespace name that also appears as a String entry is skipped here, since
                    // the String branch writes it anyway.
                    if (!imports.contains(fullName)) {

                        buf.append(getIndent() + fullName + ";").append(lineSeparator);
                    }
                }
            } else if (obj instanceof String) {
                buf.append(getIndent() + (String) obj + ";").append(lineSeparator);
            }
        }

        // With no using lines an empty string is returned, so no blank line is added in front of
        // the code.
        if (buf.length() == 0) {
            return "";
        }

        buf.append(lineSeparator);

        return buf.toString();
    }

    @Override
    protected String getOrderedSetType() {
        return "SortedSet";
    }

    @Override
    protected String getListType() {
        return "IList";
    }

    @Override
    protected String getSetType() {
        return "ISet";
    }

    @Override
    protected String getMapType() {
        return "IDictionary";
    }

    @Override
    protected String getCollectionType() {
        return "ICollection";
    }

    @Override
    protected String getCollectionImport(String fullName) {
        // Every collection type maps to the one namespace, whatever full name is passed in.
        return "System.Collections.Generic";
    }

    @Override
    protected String getPackageDeclaration(UPackage pckg) {
        // Gives "namespace A.B", or an empty string when the package has no name, which
        // generateFileContent checks for.
        String pkgName = toLegalPathName(getPackageName(pckg));
        if (pkgName.length() == 0) {
            return pkgName;
        }

        StringBuilder buf = new StringBuilder();
        buf.append("namespace " + pkgName);
        return buf.toString();
    }

    @Override
    protected String getIndent() {
        // Returns the using keyword rather than whitespace, because buildImportStatements uses it
        // as the prefix for each directive line.
        return "using ";
    }

    @Override
    protected String getInnerClassesSource(UClassifier classifier, List omittedClasses) {
        // Gives "<T, U>" from the owned template parameters, or an empty string when there is no
        // template signature or it has no parameters.
        UTemplateSignature ownedTemplateSignature = classifier.getOwnedTemplateSignature();
        if (ownedTemplateSignature == null) {
            return "";
        }
        List ownedParameterList = ownedTemplateSignature.getOwnedParameters();
        if (ownedParameterList.isEmpty()) {
            return "";
        }

        StringBuilder source = new StringBuilder();
        source.append("<");
        for (Iterator it = ownedParameterList.iterator(); it.hasNext();) {
            UTemplateParameter parameter = (UTemplateParameter) it.next();
            source.append(parameter.getOwnedParameteredElement().getNameString());
            if (it.hasNext()) {
                source.append(", ");
            }
        }
        source.append(">");
        return source.toString();
    }

    private String buildSuperInterfaceClause(UClassifier classifier, List omittedClasses) {
        UTemplateSignature ownedTemplateSignature = classifier.getOwnedTemplateSignature();
        if (ownedTemplateSignature == null) {
            return "";
        }
        List ownedParameterList = ownedTemplateSignature.getOwnedParameters();
        if (ownedParameterList.isEmpty()) {
            return "";
        }

        StringBuilder source = new StringBuilder();
        // Nothing is written unless at least one parameter has a type. Inside the loop, parameters
        // without a classifier in their type expression are skipped.
        if (hasTemplateParameterType(ownedParameterList)) {
            for (Iterator it = ownedParameterList.iterator(); it.hasNext();) {
                UTemplateParameter parameter = (UTemplateParameter) it.next();
                TypeExpression typeExpression = SimpleTemplateParameter.getTypeExpression(parameter);
                if (typeExpression == null || typeExpression.getClassifier() == null) {
                    continue;
                }
                UClassifier refClassifier = typeExpression.getClassifier();
                addReferencedPackage(omittedClasses, classifier, refClassifier);
                // Each constraint goes on its own line, for example "    where T : IComparable",
                // with an array suffix from the multiplicity. The constraint type is also
                // registered with omittedClasses.
                source.append(lineSeparator);
                source.append("    where ");
                source.append(parameter.getOwnedParameteredElement().getNameString());
                source.append(" : ");
                source.append(getClassName(refClassifier));
                source.append(TypeExpression.getDimention(typeExpression.getMultiplicity()));
            }
        }
        return source.toString();
    }

    @Override
    protected String getModifiers(UModelElement modelElement) {
        StringBuilder source = new StringBuilder();
        // Turns the annotated value into C# attribute lines. Each top-level item is trimmed and
        // wrapped in square brackets unless it already has them, so "Serializable, Obsolete(\"a,
        // b\")" gives "[Serializable]" and "[Obsolete(\"a, b\")]", because the comma inside
        // parentheses is not top level.
        String modifierStr = ClassifierTypes.getAnnotatedValue(modelElement);
        if (modifierStr == null || modifierStr.equals("")) {
            return source.toString();
        }
        if (hasTopLevelComma(modifierStr)) {
            String[] modifiers = splitTopLevel(modifierStr);
            for (int i = 0; i < modifiers.length; i++) {
                String modifier = modifiers[i].trim();
                if (!modifier.startsWith("[")) {
                    source.append("[");
                }
                source.append(modifier);
                if (!modifier.endsWith("]")) {
                    source.append("]");
                }
                source.append(lineSeparator);
            }
        } else {
            String modifier = modifierStr.trim();
            if (!modifier.startsWith("[")) {
                source.append("[");
            }
            source.append(modifier);
            if (!modifier.endsWith("]")) {
                source.append("]");
            }
            source.append(lineSeparator);
        }
        return source.toString();
    }

    private String[] splitTopLevel(String modifierStr) {
        // Splits at commas seen while the most recent bracket or parenthesis was a closing one, or
        // before any. After a split, if the rest has no such comma, the rest is added whole and
        // the scan stops. "A, B, C" gives "A", " B", " C", which getModifiers trims.
        List modifierList = new ArrayList();
        boolean isTop = true;
        int position = 0;
        for (int i = 0; i < modifierStr.length(); i++) {
            if (modifierStr.charAt(i) == '[' || modifierStr.charAt(i) == '(') {
                isTop = false;
            } else if (modifierStr.charAt(i) == ']' || modifierStr.charAt(i) == ')') {
                isTop = true;
            } else if (modifierStr.charAt(i) == ',' && isTop) {
                modifierList.add(modifierStr.substring(position, i));
                if (hasTopLevelComma(modifierStr.substring(i + 1))) {
                    position = i + 1;
                } else {
                    modifierList.add(modifierStr.substring(i + 1));
                    break;
                }
            }
        }
        return (String[]) modifierList.toArray(new String[modifierList.size()]);
    }

    /**
     * Uses the same top-level rule as splitTopLevel. getModifiers uses it to choose between
     * splitting and wrapping the whole string.
     */
    private boolean hasTopLevelComma(String modifier) {
        boolean isTop = true;
        for (int i = 0; i < modifier.length(); i++) {
            if (modifier.charAt(i) == '[' || modifier.charAt(i) == '(') {
                isTop = false;
            } else if (modifier.charAt(i) == ']' || modifier.charAt(i) == ')') {
                isTop = true;
            } else if (modifier.charAt(i) == ',' && isTop) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any template parameter has a type. An empty list gives false.
     */
    private boolean hasTemplateParameterType(List ownedParameters) {
        for (Iterator iterator = ownedParameters.iterator(); iterator.hasNext();) {
            UTemplateParameter parameter = (UTemplateParameter) iterator.next();
            if (SimpleTemplateParameter.getType(parameter) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void appendStatementEnd(List omittedClasses, StringBuilder classBuilder) {
        // A semicolon and a blank line are added only when the collector already holds at least
        // one entry.
        if (!omittedClasses.isEmpty()) {
            classBuilder.append(";").append(lineSeparator).append(lineSeparator);
        }
    }

    @Override
    protected boolean isSameOwner(UNamespace namespace, UNamespace otherNamespace) {
        // Owners are always reported as different, whatever namespaces are passed in.
        return false;
    }

    @Override
    protected String getFeatureDeclaration(UFeature feature, boolean isImplement) {
        // Members declared on an interface itself get no visibility and no static.
        if (isOwnerInterface(feature) && isImplement) {
            return "";
        }
        StringBuilder featureDecl = new StringBuilder();
        String visibility = "";
        // Properties taken from an interface into an implementing class are forced public, as
        // implicit C# implementations of interface members must be.
        if (feature instanceof UAttribute && isPropertyAttribute((UAttribute) feature) && !isImplement) {
            visibility = "public ";
        } else {
            visibility = getVisibilityModifier(feature);
        }
        // Visibility is dropped for members tagged internal with the value true, unless it is
        // protected. This lets getAttributeDeclaration and getOperationDeclaration add "internal "
        // alone, or give "protected internal".
        if ("protected ".equals(visibility)
                || !ClassifierTypes.isTaggedValue(feature, "jude.c_sharp.internal", String.valueOf(true))) {
            featureDecl.append(visibility);
        }
        // static comes from classifier scope or from isStaticFeature, so extension methods are
        // static even when modeled with instance scope.
        if (feature.getOwnerScope().equals(UScopeKind.CLASSIFIER) || isStaticFeature(feature)) {
            featureDecl.append("static ");
        }
        return featureDecl.toString();
    }

    private boolean isStaticFeature(UFeature feature) {
        if (feature instanceof UOperation) {
            UOperation operation = (UOperation) feature;
            // Only extension methods that are neither indexers nor events count. getMembersSource
            // also uses this to put "this " before the first parameter.
            return FeatureKinds.isExtensionMethod(operation) && !FeatureKinds.isIndexer(operation)
                    && !isEventOperation(operation);
        }
        return false;
    }

    private boolean isIndexerOperation(UOperation operation) {
        return FeatureKinds.isIndexer(operation) && !isEventOperation(operation);
    }

    private boolean isOwnerInterface(UFeature feature) {
        UClassifier owner = feature.getOwner();
        return isInterface(owner);
    }

    /**
     * クラスの属性に、実装しているインターフェースのプロパティを加えて返す
     */
    private List getEnumConstantAttributes(UClassifier classifier) {
        // Starts from the class's own structural features. For non-interfaces it adds the property
        // attributes of each implemented interface from getUsedInterfaces whose name is not yet
        // present, so the first attribute with a given name wins and an own attribute hides the
        // interface one.
        List attrList = new ArrayList();
        attrList.addAll(classifier.getStructuralFeatures());
        if (!isInterface(classifier)) {
            for (Object obj : getUsedInterfaces(classifier)) {
                if (!(obj instanceof UClassifier)) {
                    continue;
                }
                UClassifier superInterface = (UClassifier) obj;
                if (isInterface(superInterface)) {
                    List list = superInterface.getStructuralFeatures();
                    for (int i = 0; i < list.size(); i++) {
                        Object obj2 = list.get(i);
                        if (obj2 instanceof UAttribute && isPropertyAttribute((UAttribute) obj2)) {
                            UAttribute attr = (UAttribute) obj2;
                            if (!containsSameName(attrList, attr)) {
                                attrList.add(attr);
                            }
                        }
                    }
                }
            }
        }
        return attrList;
    }

    /**
     * Matches on name alone. Types are ignored, and non-attribute elements are skipped.
     */
    private boolean containsSameName(List features, UAttribute attribute2) {
        for (int i = 0; i < features.size(); i++) {
            Object obj = features.get(i);
            if (!(obj instanceof UAttribute)) {
                continue;
            }
            UAttribute attribute1 = (UAttribute) obj;
            if (hasSameName(attribute1, attribute2)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSameName(UAttribute attribute1, UAttribute attribute2) {
        if (attribute1.getNameString().equals(attribute2.getNameString())) {
            return true;
        }
        return false;
    }

    private String buildDocComment(UAttribute feature) {
        StringBuilder javadoc = new StringBuilder();
        UClassifier classifier = feature.getOwner();
        // The @see target is the owning interface member, fully qualified, for example "@see
        // Ns.IShape#Area". A newline separates it from the tagged-value comment when that comment
        // is non-empty.
        String seeTag = "@see " + getFullyQualifiedName(classifier) + "#" + feature.getNameString();
        String content = getTaggedValueComment(feature);
        if (seeTag.length() > 0 && content.length() > 0) {
            seeTag += "\n";
        }
        appendCommentLines(javadoc, seeTag);
        appendCommentLines(javadoc, content);
        if (javadoc.length() == 0) {
            return "";
        }
        javadoc.insert(0, lineSeparator + "/**" + lineSeparator);
        javadoc.append(" */" + lineSeparator);
        return javadoc.toString();
    }

}
