/*
 * Generates C++ header and source text from UML classifiers and writes each to a file, reusing the
 * base exporter's traversal while overriding its hooks with C++ syntax. exportFiles drives the
 * run: for each targeted classifier it builds a header through generateHeader (declaration from
 * generateClassSource, namespace wrapping, include lines, optional include guard), then, except
 * for enums, structs and unions, a source file through generateSource with out-of-class
 * definitions. One referencePackages list per classifier collects referenced classifiers and
 * container header names while the header is built, and is cleared before the source pass. Nested
 * classifiers that are targets are emitted inside their enclosing class's files rather than in
 * files of their own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The overrides supply C++ keywords, type names and layout for the base exporter's hooks; the file
 * content itself is assembled by generateHeader and generateSource, which exportFiles calls
 * directly.
 */
public class CPlusCodeGenerator extends JavaSourceExporter {
    
    /**
     * Section kinds passed to buildSection, buildOperations, collectFeatures and isVisibleAt;
     * headers emit them in the order private, protected, public, and package visibility is filed
     * under PROTECTED_SECTION.
     */
    private final int PRIVATE_SECTION = 0;
    private final int PROTECTED_SECTION = 1;
    private final int PUBLIC_SECTION = 2;

    private static final Logger LOG = LoggerFactory.getLogger(CPlusCodeGenerator.class);
    
    /**
     * C++ built-in types, listed as JUPrimitive constants.
     */
    private static final JUPrimitive[] CPLUS_PRIMITIVE_TYPES = new JUPrimitive[] {
        JUPrimitive.CHAR,
        JUPrimitive.SIGNED_CHAR,
        JUPrimitive.UNSIGNED_CHAR,
        JUPrimitive.SHORT,
        JUPrimitive.UNSIGNED_SHORT,
        JUPrimitive.INT,
        JUPrimitive.SIGNED_INT,
        JUPrimitive.UNSIGNED_INT,
        JUPrimitive.SHORT_INT,
        JUPrimitive.SIGNED_SHORT_INT,
        JUPrimitive.UNSHORT_INT,
        JUPrimitive.LONG_INT,
        JUPrimitive.SIGNED_LONG_INT,
        JUPrimitive.UNSIGNED_LONG_INT,
        JUPrimitive.LONG,
        JUPrimitive.UNSIGNED_LONG,
        JUPrimitive.BOOL,
        JUPrimitive.WCHAR_T
    };
    
    /**
     * The entity store goes to the base exporter; getQualifiedName and buildImportStatements later
     * use it to find the project model, whose name never becomes part of a path.
     */
    public CPlusCodeGenerator(JomtEntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * Writes a header and, for classes, a source file for each target, in the order
     * getExportableClassifiers returns them.
     */
    @Override
    void exportFiles(String toDir, List targets) throws IOException {
        // Passed to generateClassSource, where it decides which nested classifiers are declared
        // inside their owner's header; targets decides which classifiers get files of their own.
        List exportableClassifiers = getExportableClassifiers();
        // Ensures a trailing slash so buildFilePath can append package directories directly, e.g.
        // "out" becomes "out/".
        if (!toDir.endsWith("/")) {
            toDir = toDir + "/";
        }
        for (UClassifier classifier : (List<UClassifier>) exportableClassifiers) {
            UNamespace namespace = classifier.getNamespace();
            if (!targets.contains(classifier)) {
                continue;
            }
            if (!shouldExport(namespace, classifier, targets)) {
                continue;
            }
            // A fresh list per classifier: generateClassSource adds referenced classifiers and
            // container names here, and they become the header's include lines.
            List referencePackages = new ArrayList();
            String header = generateHeader(classifier, exportableClassifiers, referencePackages, namespace);
            String headerPath = buildFilePath(toDir, classifier, true);
            writeFile(headerPath, header);
            
            // Enums, structs and unions are complete in their header, so they get no source file.
            if (isEnumeration(classifier) || isStruct2(classifier) || isUnion(classifier)) {
                continue;
            }
            // Cleared so the source pass starts without the header's references; generateSource
            // passes this list on as the reference list for operation definitions and to
            // buildIncludes.
            referencePackages.clear();
            String source = generateSource(classifier, referencePackages, namespace, targets);
            // 出力先フォルダ＋-path＋改行+ソース文字列を書き込む。
            String sourcePath = buildFilePath(toDir, classifier, false);
            writeFile(sourcePath, source);
        }
    }
    

    /**
     * Decides whether a classifier gets its own files: one nested in another classifier does only
     * when that outer classifier is not itself a target, since a targeted outer class carries its
     * nested ones. A subsystem namespace is tested first and always passes, as does every
     * namespace that is not a classifier.
     */
    boolean shouldExport(UNamespace namespace, UClassifier classifier, List targets) {
        if (namespace instanceof USubsystem) {
            return true;
        }
        if (namespace instanceof UClassifier) {
            return namespace instanceof UClassifier && !targets.contains(namespace);
        }
        return true;
    }

    /**
     * Copies data line by line through a reader, so every line, the last included, ends with
     * lineSeparator whatever line breaks data held. The charset setting picks the encoding: unset
     * or "<Default>" means the platform default, anything else goes to openWriter. An EOFException
     * is only logged; other IOExceptions reach the caller, and the finally block closes each
     * stream, logging any failure to close.
     */
    private void writeFile(String filePath, String data) throws IOException {
        LOG.info("gemerate: {}", filePath);
        LineNumberReader in = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            in = new LineNumberReader(new StringReader(data));
            // リーダー取得。
            reader = new BufferedReader(in);
            // 出力ファイルストリーム取得。
            String charSet = ConfigSettings.getString("file.export_java_char_set.selected"); //$NON-NLS-1$
            if (charSet != null) {
                if (charSet.equals("<Default>")) { //$NON-NLS-1$
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
                } else {
                    writer = openWriter(filePath, charSet);
                }
            } else {
               writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            }
            
            // ファイルの内容を読み込み、書き込み。
            String str = reader.readLine();
            while (str != null) {
                writer.write(str + lineSeparator);
                str = reader.readLine();
            }
            writer.close();
        } catch (EOFException e) {
            LOG.error("error has occurred", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    LOG.error("error has occurred", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LOG.error("error has occurred", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LOG.error("error has occurred", e);
                }
            }
        }
    }

    /**
     * Assembles the header back to front: the declaration is wrapped in namespaces first, then the
     * quoted project includes and, in front of them, the angle-bracket includes are inserted at
     * position 0, so the file reads system includes, project includes, namespaces, declaration.
     * With the header_file setting on, the include guard goes in front of all of it and #endif at
     * the end.
     */
    private String generateHeader(UClassifier classifier, List exportableClassifiers, List referencePackages, UNamespace namespace) {
        StringBuilder contents = new StringBuilder();
        StringBuilder classBody = new StringBuilder();
        String declaration = generateClassSource(classifier, exportableClassifiers, referencePackages);
        classBody.append(declaration);
        wrapInNamespaces(namespace, contents, classBody, true);
        // Removed so the header never includes itself, should declaring members of its own type
        // have recorded the classifier among its references.
        referencePackages.remove(classifier);

        String imports = buildImportStatements(referencePackages);
        contents.insert(0, imports);
        contents.insert(0, buildIncludes(referencePackages, true));
        if (ConfigSettings.getBoolean("ui.export_cplus.header_file")) {
            insertIncludeGuard(contents, classifier);
            appendEndif(contents);
        }
        return contents.toString();
    }

    /**
     * Builds the source file: static member definitions, the implicit constructor, member function
     * bodies and nested definitions from buildSourceBody, then friend function bodies, all
     * qualified for enclosing classes by wrapInNamespaces. The second argument serves as the
     * reference list and the fourth as the set whose nested classes get definitions. The include
     * of the classifier's own header goes on top, preceded by the configured angle-bracket
     * includes.
     */
    private String generateSource(UClassifier classifier, List exportableClassifiers, UNamespace namespace, List targets) {
        StringBuilder contents = new StringBuilder();
        StringBuilder classBody = new StringBuilder();
        String body = buildSourceBody(classifier, exportableClassifiers, targets, namespace);
        classBody.append(body);
        String friendFunctions = buildFriendFunctions(classifier, exportableClassifiers, namespace);
        classBody.append(friendFunctions);
        wrapInNamespaces(namespace, contents, classBody, false);
        // Inserted at position 0 before buildIncludes runs, so the own-header include lands after
        // the system includes.
        insertIncludeDirective(classifier, contents, true);
        contents.insert(0, buildIncludes(exportableClassifiers, false));
        
        return contents.toString();
    }

    /**
     * Writes a definition only for operations marked friend; buildOperationDefinition then drops
     * the specifiers and the Class:: qualifier, giving a free function. The spacing test uses the
     * index among all operations, so any friend other than the classifier's first operation is
     * preceded by two line breaks, and a first-operation friend by one.
     */
    private String buildFriendFunctions(UClassifier classifier, List targets, UNamespace namespace) {
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < classifier.getBehavioralFeatures().size(); i++) {
            UOperation operation = (UOperation) classifier.getBehavioralFeatures().get(i);
            SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
            if (!simpleOp.isCPlusFriend()) {
                continue;
            }
            if (i > 0) {
                contents.append(lineSeparator);
            }
            contents.append(lineSeparator);
            contents.append(buildOperationDefinition(classifier, operation, targets, namespace));
        }
        return contents.toString();
    }
    
    /**
     * Prepends the include of the classifier's own header, e.g. #include "Order.h" with the
     * include extension set to h; getIndent supplies the "#include " text. Only the classifier's
     * name is used, with no package directory, and with header true a blank line follows.
     */
    private void insertIncludeDirective(UClassifier classifier, StringBuilder builder, boolean header) {
        StringBuilder include = new StringBuilder();
        include.append(getIndent());
        include.append("\"");
        include.append(toLegalPathName(classifier.getName().toString()));
        include.append(getFileExtension(true));
        include.append("\"");
        include.append(lineSeparator);
        if (header) {
            include.append(lineSeparator);
        }
        builder.insert(0, include.toString());
    }
    
    /**
     * Order matters: static member definitions come first, then function bodies, then nested
     * classes, each nested class recursing into this method with the same lists.
     */
    private String buildSourceBody(UClassifier classifier, List targets, List exportableClassifier, UNamespace namespace) {
        StringBuilder contents = new StringBuilder();
        appendAttributeDeclarations(classifier, contents);
        appendMethodImplementations(classifier, targets, namespace, contents);
        appendNestedClasses(classifier, targets, exportableClassifier, namespace, contents);
        return contents.toString();
    }

    /**
     * Recurses only into owned classifiers found in the list given as third argument, which from
     * generateSource is the target list; two line breaks separate each nested body from text
     * already in buf. Subsystems are skipped as a whole.
     */
    private void appendNestedClasses(UClassifier classifier, List targets, List exportableClassifier, UNamespace namespace, StringBuilder buf) {
        if (classifier instanceof USubsystem) {
            return;
        }

        List ownedElements = classifier.getAllOwnedElements();
        for (Object element : ownedElements) {
            if (!(element instanceof UClassifier) || !exportableClassifier.contains(element)) {
                continue;
            }
            if (buf.length() != 0) {
                buf.append(lineSeparator);
                buf.append(lineSeparator);
            }
            buf.append(buildSourceBody((UClassifier) element, targets, exportableClassifier, namespace));
        }
    }

    /**
     * When the model declares no constructor but instance properties carry initial values, a
     * default constructor Name::Name() is defined whose initializer list sets them;
     * buildOperations declares that constructor in the public section under the same two tests, so
     * both must change together. Other operations get a body unless inline (body is in the
     * header), abstract (pure virtual) or friend (written by buildFriendFunctions).
     */
    private void appendMethodImplementations(UClassifier classifier, List targets, UNamespace namespace, StringBuilder contents) {
        contents.append(lineSeparator);
        if (!getOwningPackage(classifier)) {
            if (!getInitializedProperties(classifier).isEmpty()) {
                contents.append(classifier.getNameString());
                contents.append("::");
                contents.append(classifier.getNameString() + "()");
                contents.append(lineSeparator);
                contents.append(getEnumConstantAttributes(classifier));
                contents.append("{");
                contents.append(lineSeparator);
                contents.append("}");
                contents.append(lineSeparator);
                contents.append(lineSeparator);
            }
        }

        Iterator iter = classifier.getBehavioralFeatures().iterator();
        while (iter.hasNext()) {
           UOperation operation = (UOperation) iter.next();
           SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
           if (!simpleOp.isCPlusInline() && !simpleOp.getAbstract() && !simpleOp.isCPlusFriend()) {
               contents.append(buildOperationDefinition(classifier, operation, targets, namespace));
               // The separator depends on whether any operation follows in the list, not on
               // whether it will be written, so skipped operations can leave extra blank lines.
               if (iter.hasNext()) {
                   contents.append(lineSeparator);
                   contents.append(lineSeparator);
               }
           }
       }
    }

    /**
     * Defines static members out of class, e.g. a classifier-scope int attribute count of Counter
     * with initial value 0 becomes "int Counter::count = 0;". Mutable, volatile and const
     * qualifiers are written only for attributes; association ends use getEndName, so an unnamed
     * end still gets a member name. Derived properties are skipped.
     */
    private void appendAttributeDeclarations(UClassifier classifier, StringBuilder contents) {
        List features = getTopLevelNamespace(classifier);
        for (UProperty element : (List<UProperty>) features) {
            if (SimpleModelElement.isDerivedElement(element)) {
                continue;
            }
            String paramTypeName = qualifiedName(element.getType(), classifier);
            if (element instanceof UAttribute) {
                contents.append(getAttributeQualifiers((UAttribute)element));
            }
            contents.append(paramTypeName);
            contents.append(element.getTypeModifier());
            contents.append(" ");
            UClassifier owner = element.getOwner();
            contents.append(owner.getNameString());
            contents.append("::");
            if (element instanceof UAssociationEnd) {
                contents.append(getEndName((UAssociationEnd) element));
            } else {
                contents.append(element.getNameString());
            }
            contents.append(getMultiplicitySuffix(element));
            
            // 初期値の出力。
            String initExpr = null;
            UExpression initExpression = element.getInitialValue();
            // An initializer is written only when the expression body is non-empty; a null
            // expression or empty body gives a definition with no "= ..." part.
            if (initExpression != null) {
                initExpr = initExpression.getBody().getBody();
                if (initExpr != null && initExpr.length() > 0) {
                    contents.append(" = " + initExpr);
                }
            }
            contents.append(";" + lineSeparator);
        }
    }

    /**
     * Collects the classifier's static data: attributes with classifier owner scope, then opposite
     * association ends with classifier target scope. isExcludedFeature is false for every feature,
     * so scope alone decides.
     */
    private List getTopLevelNamespace(UClassifier classifier) {
        List buf = new ArrayList();
        List attributes = classifier.getStructuralFeatures();
        for (UAttribute element : (List<UAttribute>) attributes) {
            SimpleAttribute attribute = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
            if (!element.getOwnerScope().equals(UScopeKind.CLASSIFIER) || isExcludedFeature(element)) {
                continue;
            }
            buf.add(element);
        }
        List associations = getAssociationEndPairs(classifier);
        for (UAssociationEnd[] pair : (List<UAssociationEnd[]>)associations) {
            UAssociationEnd end = pair[1];
            if (!end.getTargetScope().equals(UScopeKind.CLASSIFIER) || isExcludedFeature(end)) {
                continue;
            }
            buf.add(end);
        }
        return buf;
    }

    @Override
    protected String getClassName(UClassifier classifier) {
        // Returns the name as written in C++ code: a plain classifier gives its legal name, a
        // bound template element gives the template's name followed by its actual arguments in
        // angle brackets. An unset argument with no default prints as "?". For parameters (T, A
        // with a default) and actuals (Item, null), index 1 is unset with a default and nothing
        // follows, so the loop stops and only Item's text is printed before ">".
        if (classifier == null) {
            return "";
        }
        if (!ClassifierTypes.isBoundElement(classifier)) {
            return getQualifiedName(classifier);
        }
        // Only the first template binding is used.
        UTemplateBinding binding = (UTemplateBinding) classifier.getTemplateBinding().get(0);
        List actualList = ((SimpleTemplateBinding)SimpleUmlUtil.getSimpleUml(binding)).getActualList();
        StringBuilder name = new StringBuilder(getQualifiedName(resolveTemplate(classifier)));
        if (!actualList.isEmpty()) {
            name.append("<");
            binding = (UTemplateBinding) classifier.getTemplateBinding().get(0);
            List params = binding.getSignature().getOwnedParameters();
            for (int i = 0; i < actualList.size(); i++) {
                Object actual = actualList.get(i);
                UTemplateParameter param = (UTemplateParameter) params.get(i);
                // Stops at an unset argument with a default only when every later argument is
                // unset and has a default too, since C++ fills those in; an unset defaulted
                // argument followed by a set one must still be spelled out.
                if (actual == null && param.getDefault() != null 
                         && hasSameParameters(actualList.subList(i + 1, actualList.size()),
                                params.subList(i + 1, params.size()))) {
                    break;
                }
                if (i > 0) {
                    name.append(",");
                }
                if (actual != null) {
                    // The substitution supplies the type modifier; an actual given as a
                    // TypeExpression is formatted with its classifier, that modifier and its
                    // multiplicity, any other actual through toCodeString.
                    UTemplateParameterSubstition sub = findSubstition(binding, param);
                    Object expression = ((SimpleTemplateParameterSubstition)SimpleUmlUtil.getSimpleUml(sub)).getActualExpression();
                    if (expression instanceof TypeExpression) {
                        TypeExpression typeExp = (TypeExpression) expression;
                        name.append(TypeExpression.getExpression(typeExp.getClassifier(), sub.getTypeModifier(), typeExp.getMultiplicity()));
                    } else {
                        name.append(toCodeString(actual));
                        name.append(sub.getTypeModifier());
                    }
                } else {
                    // An unset argument that precedes a set one prints its default, using the same
                    // TypeExpression rule with the parameter's own modifier.
                    if (param.getDefault() != null) {
                        actual = ((SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(param)).getDefaultExpression();
                        if (actual instanceof TypeExpression) {
                            TypeExpression typeExp = (TypeExpression) actual;
                            name.append(TypeExpression.getExpression(typeExp.getClassifier(), param.getTypeModifier(), typeExp.getMultiplicity()));
                        } else {
                            name.append(toCodeString(param.getDefault()));
                            name.append(param.getTypeModifier());
                        }
                    } else {
                        name.append("?");
                    }
                }
            }
            name.append(">");
        }
        return name.toString();
    }
    
    
    /**
     * True when every remaining actual is null and every matching parameter has a default; empty
     * lists give true. list2 must be at least as long as list1.
     */
    private boolean hasSameParameters(List list1, List list2) {
        for (int i = 0; i < list1.size(); i++) {
            Object obj = list1.get(i);
            UTemplateParameter param = (UTemplateParameter) list2.get(i);
            if (obj != null || param.getDefault() == null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Matches by identity on the formal parameter, skipping null entries; returns null when the
     * binding substitutes nothing for param.
     */
    private UTemplateParameterSubstition findSubstition(UTemplateBinding binding, UTemplateParameter param) {
        List subs = binding.getParameterSubstition();
        for (int i = 0; i < subs.size(); i++) {
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) subs.get(i);
            if (sub == null) {
                continue;
            }
            if (sub.getFormal() == param) {
                return sub;
            }
        }
        return null;
    }
    
    /**
     * Classifiers give their C++ name, expressions their body text, anything else an empty string.
     */
    private String toCodeString(Object obj) {
        StringBuilder buf = new StringBuilder();
        if (obj instanceof UClassifier) {
            buf.append(getClassName((UClassifier) obj));
        } else if (obj instanceof UExpression) {
            buf.append(((UExpression) obj).getBody().getBody());
        }
        return buf.toString();
    }
    
    /**
     * Returns the type name to use inside owner's code. A name equal to one of owner's template
     * parameter names is returned bare, since it names that parameter. Otherwise, when the type
     * lives in a different namespace from owner, enclosing namespace names are prefixed with "::"
     * up to, but not including, the outermost one whose own namespace is null; Foo in package b
     * inside package a inside such a model gives "a::b::Foo".
     */
    String qualifiedName(UClassifier type, UClassifier owner) {
        StringBuilder buf = new StringBuilder(getClassName(type));
        UTemplateSignature sig = owner.getOwnedTemplateSignature();
        if (sig != null) {
            List parameters = sig.getOwnedParameters();
            if (!parameters.isEmpty()) {
                Iterator iter = parameters.iterator();
                while (iter.hasNext()) {
                     UTemplateParameter param = (UTemplateParameter) iter.next();
                     UParameterableElement element = param.getOwnedParameteredElement();
                     if (element != null) {
                         String name = element.getNameString();
                         if (buf.toString().equals(name)) {
                            return buf.toString();
                         }
                     }
                }
            }
        }
        
        // A bound element is replaced by its template before the namespace test, so the path is
        // the template's.
        type = resolveTemplate(type);
        if (type.getNamespace() != owner.getNamespace()) {
            UModelElement me = type;
            while (me.getNamespace() != null && me.getNamespace().getNamespace() != null) {
                buf.insert(0, "::");
                buf.insert(0, me.getNamespace().getNameString());
                me = me.getNamespace();
            }
        }
        return buf.toString();
    }

    /**
     * 指定したオペレーションの、ソース出力用ドキュメントを構築します。
     *
     * @param cls オペレーションが属するクラス
     * @param op オペレーション
     * @param refPkgs import文を生成するために、必要なクラスがのパッケージパスを格納します
     * @return ドキュメント
     */
    private StringBuilder buildOperationDefinition(UClassifier cls, UOperation op, List refPkgs, UNamespace namespace) {
        // Builds the out-of-class definition "ReturnType Outer::Inner::name(params) const" whose
        // body holds only a default return. The class path runs from cls up to, but not including,
        // namespace, so namespace must be one of cls's enclosing namespaces. Each parameter type
        // is also recorded in refPkgs.
        StringBuilder opName = new StringBuilder();

        StringBuilder params = null;
        String returnValue = "";  // 戻値の型
        
        SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(op);
        List parameters = op.getParameters();
        for (UParameter element : (List<UParameter>) parameters) {
            UClassifier type = element.getType();
            String paramTypeName = qualifiedName(type, cls);
            collectTemplateDependencies(cls, type, refPkgs);

            // 戻値か引数かで処理を分ける
            UParameterDirectionKind dictionalKind = element.getKind();
            // A return type that is one of cls's template parameters gets the template line and
            // the class with its parameters, e.g. "template <class T>" then " T Box<T>" before
            // "::get". Other returns get const, type, modifier and, for non-friends, the qualified
            // class path.
            if (dictionalKind.equals(UParameterDirectionKind.RETURN)) {
                if (cls.getAllOwnedElements().contains(type) 
                        && type.getOwningParameter() != null) {
                    StringBuilder buf = new StringBuilder(getInnerClassesSource(cls, refPkgs));
                    buf.append(" ");
                    buf.append(paramTypeName);
                    buf.append(op.getTypeModifier());
                    buf.append(" ");
                    buf.append(isExportable(cls));
                    opName.append(buf);
                } else {
                    if (simpleOp.isCPlusConstReturn()) {
                        opName.append("const ");
                    }
                    opName.append(paramTypeName);
                    opName.append(op.getTypeModifier());
                    opName.append(" ");
                    if (!simpleOp.isCPlusFriend()) {
                        StringBuilder qualifiedName = new StringBuilder();
                        UNamespace next = cls;
                        // Each name is inserted in front and "::" only between names; for Inner
                        // nested in Outer with namespace being Outer's package this gives
                        // "Outer::Inner".
                        for (;;) {
                            qualifiedName.insert(0, next.getNameString());
                            next = next.getNamespace();
                            if (next == namespace) {
                                break;
                            }
                            qualifiedName.insert(0, "::");
                        }
                        opName.append(qualifiedName.toString());
                    }
                }
                // Only a return parameter sets the body's return line, so an operation without one
                // gets an empty body.
                returnValue = getDefaultReturnStatement(paramTypeName);
            } else {
                // params stays null until the first non-return parameter, which lets "()" be
                // written for none; later parameters are joined with ", ".
                if (params == null) {
                    params = new StringBuilder();
                } else {
                    params.append(", ");
                }
                if (((SimpleParameter) SimpleUmlUtil.getSimpleUml(element)).isCPlusConst()) {
                    params.append("const ");
                }
                params.append(paramTypeName);
                params.append(element.getTypeModifier());
                params.append(" ");
                params.append(element.getNameString());
                // 多重度の出力。
                if (element instanceof JUParameter) {
                    UMultiplicity multi = ((JUParameter) element).getMultiplicity();
                    params.append(getArrayDimensions(multi));
                }
            }
        }

        // オペレーション本体を含むオペレーション全体を構築
        StringBuilder buf = new StringBuilder();
        // Friends get neither specifiers nor the Class:: qualifier. Non-friend operations reach
        // this method only when not inline, so getFunctionSpecifiers can add only "explicit "
        // here.
        if (!simpleOp.isCPlusFriend()) {
            buf.append(getFunctionSpecifiers(op));
        }
        // With no return parameter, as for a constructor, the class name stands where the
        // qualified path would be, giving e.g. "Order::Order()".
        if (opName == null || opName.length() == 0) {
            buf.append(cls.getNameString());
        } else {
            buf.append(opName);
        }
        if (!simpleOp.isCPlusFriend()) {
            buf.append("::");
        }
        buf.append(op.getNameString());
        // 引数を出力する。
        if (params == null) {
            buf.append("()");
        } else {
            buf.append("(");
            buf.append(params);
            buf.append(")");
        }
        if (simpleOp.isCPlusConst()) {
            buf.append(" const");
        }
        buf.append(lineSeparator);

        // コンストラクタの初期化子
        if (getOperationSignature(op)) {
            buf.append(getEnumConstantAttributes(op.getOwner()));
        }
        buf.append("{");
        buf.append(lineSeparator);
        buf.append(returnValue);
        buf.append("}");
        return buf;
    }
    
    /**
     * Reports whether the classifier declares a constructor: true as soon as any operation passes
     * getOperationSignature, false when none does or there are no operations.
     */
    private boolean getOwningPackage(UClassifier classifier) {
        List features = classifier.getBehavioralFeatures();
        for (Object element : features) {
            if (element instanceof UOperation && getOperationSignature((UOperation) element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An operation counts as a constructor when its name equals its owner's name and it has no
     * return parameter, e.g. Order() in Order; an operation named Order that returns a value does
     * not.
     */
    private boolean getOperationSignature(UOperation operation) {
        SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        if (operation.getNameString().equals(operation.getOwner().getNameString())
                &&simpleOp.getReturnParameters().isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Builds a constructor initializer list from getInitializedProperties, e.g. count = 0 and size
     * = 10 give ":count(0), size(10)" and a line break; the expression bodies are copied as
     * written. With no such properties it returns an empty string, so callers can append it
     * unconditionally.
     */
    private String getEnumConstantAttributes(UClassifier classifier) {
        StringBuilder contents = new StringBuilder();
        List attributes = getInitializedProperties(classifier);
        if (!attributes.isEmpty()) {
            contents.append(":");
            for (int i = 0; i < attributes.size(); i++) {
                UProperty attribute = (UProperty) attributes.get(i);
                contents.append(attribute.getNameString());
                contents.append("(");
                contents.append(attribute.getInitialValue().getBody().getBody());
                contents.append(")");
                if (i != attributes.size() - 1) {
                    contents.append(", ");
                }
            }
            contents.append(lineSeparator);
        }
        return contents.toString();
    }
    
    /**
     * Checks attributes first, then the opposite association ends, so the initializer list follows
     * that order.
     */
    private List getInitializedProperties(UClassifier classifier) {
        List list = new ArrayList();
        List features = new ArrayList(classifier.getStructuralFeatures());
        List pairs = getAssociationEndPairs(classifier);
        for (UAssociationEnd[] pair : (List<UAssociationEnd[]>)pairs) {
            features.add(pair[1]);
        }
        for (UProperty property : (List<UProperty>)features) {
            // Instance-scope properties with a non-empty initial value are collected;
            // classifier-scope ones are defined with their value in the source file instead. A
            // property with no initial value is skipped.
            if (!property.getOwnerScope().equals(UScopeKind.CLASSIFIER)
                    && property.getInitialValue() != null
                    && property.getInitialValue().getBody().getBody() != null
                    && !property.getInitialValue().getBody().getBody().equals("")) {
                list.add(property);
            }
        }
        return list;
    }
    
    /**
     * クラス、インターフェースのソースを出力します。
     *
     * @param cls UML クラス
     * @param overwriteList 既出力判定用リスト
     * @param refPkgs import文を生成するために、必要なクラスがのパッケージパスを格納します
     * @return ドキュメント
     */
    @Override
    protected String generateClassSource(UClassifier cls, List overwriteList, List refPkgs) {
        // Builds the declaration placed inside the header's namespaces: documentation, template
        // line, keyword, name, base clause, body and nested classes. Enums return early as
        // "typedef enum { ... } Name;" with no base clause or members. overwriteList decides which
        // owned classifiers are declared here recursively, indented one level; refPkgs gathers
        // referenced classifiers and container names throughout.
        StringBuilder contents = new StringBuilder();

        contents.append(buildJavadoc(cls));
        contents.append(getInnerClassesSource(cls, refPkgs));
        if (isEnumeration(cls)) {
            contents.append("typedef enum ");
        } else if (isUnion(cls)) {
            contents.append("union ");
        } else if (isStruct2(cls)) {
            contents.append("struct ");
        } else {
            contents.append("class ");
        }
        if (isEnumeration(cls)) {
            contents.append(lineSeparator);
            contents.append("{" + lineSeparator);
            appendIndented(contents, buildEnumBody(cls));
            contents.append("} ");
            contents.append(toLegalPathName(cls.getNameString()));
            contents.append(";" + lineSeparator);
            return contents.toString();
        }
        contents.append(toLegalPathName(cls.getNameString()));
        StringBuilder sb = buildSuperInterfaceClause(cls, refPkgs);
        // The colon is written only when at least one base exists, e.g. "class Order : public
        // Entity".
        if (sb.length() != 0) {
            contents.append(" : ");
        }
        contents.append(sb);
        contents.append(lineSeparator);
        contents.append("{" + lineSeparator);
        // generateBody comes from the base exporter; a blank line separates it from the operation
        // declarations only when both are non-empty.
        String bodyBuf = generateBody(cls, refPkgs);
        String memberBuf = getMembersSource(cls, refPkgs);
        contents.append(bodyBuf);
        if (bodyBuf.length() != 0 && memberBuf.length() != 0) {
            contents.append(lineSeparator);
        }
        contents.append(memberBuf);
        // リレーションの出力に続き、ネストしたクラスをエクスポートする。
        if (!(cls instanceof USubsystem)) {
            List elems = cls.getAllOwnedElements();
            for (Object elem : elems) {
                if (!(elem instanceof UClassifier) || !overwriteList.contains(elem)) {
                    continue;
                }
                appendIndented(contents, generateClassSource((UClassifier) elem, overwriteList, refPkgs));
                contents.append(lineSeparator);
            }
        }
        // クラスの末尾を示す‘}’を出力する。
        contents.append("};" + lineSeparator);// セパレータ出力。

        return contents.toString();
    }

    /**
     * Builds the attribute and association sections in private, protected, public order; an empty
     * section yields no label. A blank line goes before the protected section when private is
     * non-empty too, and before the public one only when private and protected are both non-empty.
     */
    @Override
    protected StringBuilder getHeaderSource(UClassifier type, List refPkgs) {
        StringBuilder contents = new StringBuilder();
        StringBuilder section = buildSection(type, PRIVATE_SECTION, refPkgs);// section作成。
        contents.append(section);
        StringBuilder protectedSection = buildSection(type, PROTECTED_SECTION, refPkgs);// section作成。
        if (section.length() != 0 && protectedSection.length() != 0) {
            contents.append(lineSeparator);
        }
        contents.append(protectedSection);// ドキュメントを結合。
        StringBuilder publicSection = buildSection(type, PUBLIC_SECTION, refPkgs);// section作成。
        if (section.length() != 0 && protectedSection.length() != 0 && publicSection.length() != 0) {
            contents.append(lineSeparator);
        }
        contents.append(publicSection);// ドキュメントを結合。
        return contents;
    }

    @Override
    protected String getMembersSource(UClassifier type, List refPkgs) {
        StringBuilder contents = new StringBuilder();
        // 《section》構築。
        StringBuilder section = buildOperations(type, PRIVATE_SECTION, refPkgs);// section作成。
        contents.append(section);
        StringBuilder protectedSection = buildOperations(type, PROTECTED_SECTION, refPkgs);// section作成。
        if (section.length() != 0 && protectedSection.length() != 0) {
            contents.append(lineSeparator);
        }
        contents.append(protectedSection);// ドキュメントを結合。
        StringBuilder publicSection = buildOperations(type, PUBLIC_SECTION, refPkgs);// section作成。
        if (section.length() != 0 && protectedSection.length() != 0 && publicSection.length() != 0) {
            contents.append(lineSeparator);
        }
        contents.append(publicSection);// ドキュメントを結合。
        return contents.toString();
    }
    
    /**
     * 指定したドキュメントを適切な名前空間でくくる。
     *
     * @param namespace 対象ドキュメントを表すUML名前空間
     * @param contents     エクスポートファイルの内容
     * @param body 名前空間でくくるドキュメント
     * @param header ヘッダファイルかどうか
     */
    private void wrapInNamespaces(UNamespace namespace, StringBuilder contents,
                                  StringBuilder body, boolean header) {
        // namespacePath lists every enclosing namespace and packagePath only the packages, both
        // dot-separated; the first packageLevels.length levels become C++ namespace blocks.
        // Remaining levels are enclosing classes: the header reopens them as "class X {" blocks,
        // while the source prefixes "X::" to qualified names. For C nested in class B in package
        // p, the header opens namespace p then class B, and the source turns "void C::f()" into
        // "void B::C::f()".
        String namespacePath = getNamespacePath(namespace, true);
        String packagePath = getNamespacePath(namespace, false);
        // A classifier at model level gets no wrapping at all.
        if ("".equals(namespacePath)) {
            contents.append(body.toString());
            return;
        }
        String[] namespaceLevels = namespacePath.split("\\.");
        String[] packageLevels = "".equals(packagePath) ? new String[0] : packagePath.split("\\.");

        StringBuilder pkgName = new StringBuilder();
        for (int i = 0; i < namespaceLevels.length; i++) {
            if (i < packageLevels.length) {
                contents.append("namespace ");
                contents.append(namespaceLevels[i]);
                contents.append(lineSeparator);
                contents.append("{");
                contents.append(lineSeparator);
            } else if (header) {
                contents.append("class ");
                contents.append(namespaceLevels[i]);
                contents.append(lineSeparator);
                contents.append("{");
                contents.append(lineSeparator);
            } else {
                pkgName.append(namespaceLevels[i]);
                pkgName.append("::");
            }
        }
        if (!header) {
            insertNamespacePrefix(body, pkgName);
        }
        contents.append(body);
        // Closes levels innermost first: class levels get "};  // namespace X" in the header and
        // nothing in the source, package levels get a line break and "}  // namespace X", with a
        // final line break only after the outermost.
        for (int i = namespaceLevels.length - 1; i >= 0; i--) {
            if (i > packageLevels.length - 1) {
                if (header) {
                    contents.append("};");
                    contents.append("  // namespace " + namespaceLevels[i]);
                    contents.append(lineSeparator);
                }
                continue;
            }
            contents.append(lineSeparator);
            contents.append("}");
            contents.append("  // namespace " + namespaceLevels[i]);
            if (i == 0) {
                contents.append(lineSeparator);
            }
        }
    }

    /**
     * 指定したコンテントの中身を調べて、クラス・関数等の接頭辞である‘::’にスコープ名を追加して返す。
     *
     * @param body ownedElementまたはend-operation
     * @param scope スコープ名
     */
    private void insertNamespacePrefix(StringBuilder body, StringBuilder scope) {
        // Inserts scope before each token containing "::", e.g. "void C::f()" with scope "B::"
        // becomes "void B::C::f()". lastIndex then moves past the inserted scope and the matched
        // "::" so the same "::" is not found again. The loop test uses > 0, so a "::" at the very
        // start of body ends the scan.
        int lastIndex = 0;
        while (body.toString().indexOf("::", lastIndex) > 0) {
            String text = body.toString();
            int index = text.indexOf("::", lastIndex);
            int start = index;
            // This walks back from "::" to the nearest whitespace, so the scope goes in front of the
            // whole qualified token; with no whitespace before it, start reaches -1 and the scope
            // goes at position 0.
            while (start != -1 && !Character.isWhitespace(text.charAt(start))) {
                start--;
            }
            body.insert(start == -1 ? 0 : start + 1, scope);
            lastIndex = index + scope.length();
            lastIndex += 2;
        }
    }
    
    /**
     * 指定したクラスリストから、必要なインクルードパスを生成する。
     *
     * @param refPkgs クラスがimportするパッケージを格納します
     * @param header ヘッダファイルかどうか
     * @return 指定したクラスリストから生成したinclude文
     */
    private String buildIncludes(List refPkgs, boolean header) {
        // インクルード文の生成。
        String incl = ConfigSettings.getString("ui.export_cplus.include_list");
        // System includes are written only when the include_list setting holds something; then its
        // comma-separated names, followed by any String entries of refPkgs such as "list" or "map"
        // not already listed, each become "#include <name>" with surrounding spaces trimmed.
        StringBuilder imports = new StringBuilder();
        if (incl != null && !"".equals(incl.trim())) {
            if (header) {
                imports.append(lineSeparator);
            }
            
            String[] incls = incl.split(",");
            List imported = new ArrayList();
            imported.addAll(Arrays.asList(incls));
            for (Object element : refPkgs) {
                if (!(element instanceof String)) {
                    continue;
                }
                if (!imported.contains(element)) {
                    imported.add(element);
                }
            }
            for (int i = 0; i < imported.size(); i++) {
                imports.append(getIndent());
                imports.append("<");
                imports.append(((String) imported.get(i)).trim());
                imports.append(">");
                imports.append(lineSeparator); // インクルード文を書き込む。
            }
        }
        // A header always ends this block with a blank line, a source file only when an include
        // was written.
        if (header || imports.length() != 0) {
            imports.append(lineSeparator);
        }
        return imports.toString();
    }
    
    /**
     * Ends a statement for the base exporter with ";" and a blank line.
     */
    @Override
    protected void appendStatementEnd(List list, StringBuilder contents) {
        contents.append(";" + lineSeparator + lineSeparator);
    }
    
    /**
     * Returns an empty builder when no attribute or association end has this visibility, so no
     * bare label is written; otherwise the label, the attributes, then the association ends
     * follow.
     */
    private StringBuilder buildSection(UClassifier classifier, int kind, List refPkgs) {
        StringBuilder contents = new StringBuilder();

        // フィールドの属するセクションを表示する。
        List attributes = collectFeatures(kind, classifier, true);
        List associations = collectAssociationEnds(kind, classifier);
        if (attributes.isEmpty() && associations.isEmpty()) {
            return contents;
        }
        appendAccessLabel(contents, kind);
        appendAttributes(classifier, refPkgs, contents, attributes);
        appendAssociationEnds(classifier, refPkgs, contents, associations);
        return contents;
    }

    /**
     * Each non-derived attribute becomes a tab, static, mutable, volatile and const as they apply,
     * type, modifier, name, array dimensions, ";" and a blank line, e.g. "\tstatic const int MAX;"
     * when the multiplicity adds no dimensions. getModifiers returns an empty string. Because
     * isExcludedFeature is false for every feature, no initializer is written here; initial values
     * appear in the source file's static definitions or the constructor initializer list.
     */
    private void appendAttributes(UClassifier classifier, List refPkgs, StringBuilder contents, List attributes) {
        Iterator iterator;
        for (iterator = attributes.iterator(); iterator.hasNext();) {
            UAttribute attribute = (UAttribute) iterator.next();
            // 導出属性はエクスポート対象外とする。
            if (SimpleModelElement.isDerivedElement(attribute)) {
                continue;
            }
            appendIndented(contents, buildJavadoc(attribute), false);
            appendIndented(contents, getModifiers(attribute), false);
            contents.append("\t");
            UClassifier type = attribute.getType();
            String typeName = qualifiedName(type, classifier);
            collectTemplateDependencies(classifier, type, refPkgs);
            contents.append(getAttributeDeclaration(attribute, false));
            contents.append(typeName);
            contents.append(attribute.getTypeModifier());
            contents.append(" ");
            contents.append(attribute.getNameString());
            String modifier = getMultiplicitySuffix(attribute);
            contents.append(modifier);
            SimpleAttribute simpleAtt = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attribute);
            if (!simpleAtt.getInitialValue().equals("") && isExcludedFeature(attribute)) {
                contents.append(" = " + simpleAtt.getInitialValue());
            }
            contents.append(";" + lineSeparator);
            contents.append(lineSeparator);
        }
    }
    
    /**
     * Returns false for every feature, so each condition that calls it depends on its other
     * operands only.
     */
    private boolean isExcludedFeature(UFeature feature) {
        return false;
    }
    
    /**
     * pair[0] is the classifier's own end and pair[1] the other end, whose name, type and
     * visibility give the member. With the export_as_collection setting and a multi-valued end,
     * the member is a container: unqualified ends use "list" when ordered and "set" when only
     * unique, while an end qualified on the classifier's side uses "map" keyed by the first
     * qualifier's type. The container name goes into refPkgs, which buildIncludes turns into e.g.
     * "#include <list>".
     */
    private void appendAssociationEnds(UClassifier classifier, List refPkgs, StringBuilder contents, List associations) {
        Iterator iterator;
        for (iterator = associations.iterator(); iterator.hasNext();) {
            UAssociationEnd pair[] = (UAssociationEnd[]) iterator.next();
            boolean useCollection = ConfigSettings.getBoolean("ui.export_src.export_as_collection");
            UAssociationEnd oppositeEnd = pair[0];
            UAssociationEnd end = pair[1];
            String typeName = null;
            String memberName = getEndName(end);
            String modifier = null;
            appendIndented(contents, buildJavadoc(end), false);
            contents.append("\t");
            contents.append(getFieldModifiers(end));
            // Without qualifiers, isMultiValued holds only when pair[1] is ordered or unique, so
            // the getCollectionType branch below is not reached from here.
            if (useCollection && isMultiValued(oppositeEnd, end)) {
                // コレクションクラスの宣言を構築。
                modifier = "";
                // 要素の型を取得。
                UClassifier elementType = end.getType();
                String elementName = elementType.getNameString();
                typeName = elementName;
                String containerType;
                
                if (oppositeEnd.getQualifiers().isEmpty()) {
                    if (hasConstraint(end, "ordered") && hasConstraint(end, "unique")) {
                        containerType = getOrderedSetType();
                    } else if (hasConstraint(end, "ordered")) {
                        containerType = getListType();
                    } else if (hasConstraint(end, "unique")) {
                        containerType = getSetType();
                    } else {
                        containerType = getCollectionType();
                    }
                } else {
                    containerType = getMapType();
                    UAttribute attribute = (UAttribute) oppositeEnd.getQualifiers().get(0);
                    String keyName = attribute.getType().getNameString();
                    typeName = keyName + ", " + elementName;
                }
                // The end's type modifier goes inside the brackets after the element type, e.g. an
                // ordered end of Item with modifier "*" named items gives "list<Item*> items", and
                // one keyed by int gives "map<int, Item*>".
                typeName = containerType + "<" + typeName + end.getTypeModifier() + ">";
                String importPath = getCollectionImport(containerType); 
                if (!refPkgs.contains(importPath)) {
                    refPkgs.add(importPath);
                }
                contents.append(typeName);
                contents.append(" ");
                contents.append(memberName);
            } else {
                // Otherwise the member is a plain or array field built from qualified type,
                // modifier, name and getMultiplicitySuffix, e.g. "Item* items[10]" for an upper
                // bound written as 10; the template, not the bound element, is recorded as a
                // reference.
                typeName = qualifiedName(end.getType(), classifier);
                modifier = getMultiplicitySuffix(end);
                addReferencedPackage(refPkgs, classifier, resolveTemplate(end.getType()));
                contents.append(typeName);
                contents.append(end.getTypeModifier());
                contents.append(" ");
                contents.append(memberName);
                contents.append(modifier);
            }
            contents.append(";" + lineSeparator);
        }
    }

    /**
     * Uses the end's own legal name; an unnamed end falls back to the uncapitalized name of its
     * type, after resolving a bound template to its template.
     */
    private String getEndName(UAssociationEnd end) {
        String memberName = toLegalPathName(end.getNameString());
        if (memberName == null || memberName.equals("")) {
            memberName = toLegalPathName(getUncapitalizedName(resolveTemplate(end.getType())));
        }
        return memberName;
    }

    /**
     * Attributes use getArrayDimensions, where an unknown range gives "[]"; association ends use
     * getArraySuffix, where it gives nothing. An end whose opposite end has qualifiers always gets
     * "[]".
     */
    private String getMultiplicitySuffix(UProperty property) {
        String modifier = "";
        if (property instanceof UAttribute) {
            modifier = getArrayDimensions(property.getMultiplicity());
        } else if (property instanceof UAssociationEnd){
            if (!SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd)property).getQualifiers().isEmpty()) {
                modifier = "[]";
            } else {
                modifier = getArraySuffix(property.getMultiplicity());
            }
        }
        return modifier;
    }

    /**
     * Keeps pairs by the visibility of pair[1], the end that names the member.
     */
    private List collectAssociationEnds(int kind, UClassifier classifier) {
        List list = new ArrayList();
        List pairs = getAssociationEndPairs(classifier);
        for (UAssociationEnd[] pair : (List<UAssociationEnd[]>) pairs) {
            if (isVisibleAt(kind, pair[1])) {
                list.add(pair);
            }
        }
        return list;
    }
    
    /**
     * For an association class, the ends of its own association come first, then the ends the
     * classifier takes part in; each is paired with its partner and kept only when the partner
     * passes isExportableEnd.
     */
    private List getAssociationEndPairs(UClassifier classifier) {
        List pairs = new ArrayList();
        if (classifier instanceof UAssociationClass) {
            List connections = ((UAssociationClass)classifier).getConnections();
            for (UAssociationEnd end : (List<UAssociationEnd>) connections) {
                UAssociationEnd[] pair = getEndPair(end);
                if (isExportableEnd(pair[1])) {
                    pairs.add(pair);
                }
            }
            
        }
        List ends = classifier.getAssociationEnds();
        for (UAssociationEnd end : (List<UAssociationEnd>) ends) {
            UAssociationEnd[] pair = getEndPair(end);
            if (isExportableEnd(pair[1])) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    /**
     * Returns {end, partner} for a binary association: when end equals connection 0 the pair is
     * {connection 0, connection 1}, otherwise {connection 1, connection 0}. Only the first two
     * connections are read.
     */
    private UAssociationEnd[] getEndPair(UAssociationEnd end) {
        UAssociationEnd[] pair = new UAssociationEnd[2];
        UAssociation assoc = end.getAssociation();
        UAssociationEnd end1 = assoc.getConnection(0);
        UAssociationEnd end2 = assoc.getConnection(1);

        UAssociationEnd mine = end1.equals(end) ? end1 : end2;
        UAssociationEnd his = end1.equals(end) ? end2 : end1;
        pair[0] = mine;
        pair[1] = his;
        return pair;
    }

    /**
     * C++ array dimensions for attributes and parameters; unlike getArraySuffix, an unknown range
     * yields "[]".
     */
    @Override
    protected String getArrayDimensions(UMultiplicity multi) {
        return formatMultiplicity(multi, true);
    }
    
    @Override
    protected String getArraySuffix(UMultiplicity multi) {
        return formatMultiplicity(multi, false);
    }

    /**
     * Concatenates one bracket group per range. An unknown range gives "[]" only when cplus is
     * set; a textual upper bound other than "*" is copied, e.g. "[10]" or "[SIZE]"; ranges whose
     * lower and upper are each 0 or 1 give nothing; the rest give their numeric upper, or empty
     * brackets when it is undefined or unlimited, so 0..* becomes "[]". A null multiplicity or
     * range list gives an empty string.
     */
    private String formatMultiplicity(UMultiplicity multi, boolean cplus) {
        String ret = "";
        if (multi == null || multi.getMultiplicityRanges() == null) {
            return ret;
        }
        for (UMultiplicityRange range : (List<UMultiplicityRange>)multi.getMultiplicityRanges()) {
            // マルチプリシティ範囲の上位・下位範囲を取得する。
            String upper = range.getUpperValue();
            int lower = range.getLower();
            int upperNum = range.getUpper();

            if (range.isUnknown()) {
                ret += (cplus ? "[]" : "");
                continue;
            }
            if (upper != null && !upper.equals("") && !upper.equals("*")) {
                ret += "[" + upper + "]";
                continue;
            }

            if ((lower == 0 || lower == 1) 
                    && (upperNum == 0 || upperNum == 1)) {
                // 下位範囲・上位範囲ともに0,1の場合。
                continue;
            }
            // 上記以外の場合の多重度を表す配列の要素数を設定する。
            ret += "[";
            if (upperNum == UMultiplicityRange.UNDEFINED
                    || upperNum == UMultiplicityRange.UNLIMITED
            ) {
                ;
            } else {
                ret += upperNum;
            }
            ret += "]";
        }
        return ret;
    }

    /**
     * Adds only "static " for ends with classifier target scope; access comes from the section
     * label instead.
     */
    @Override
    String getFieldModifiers(UAssociationEnd assocEnd) {
        StringBuilder fieldModifier = new StringBuilder();
        UScopeKind targetScope = assocEnd.getTargetScope();
        if (targetScope != null && targetScope.equals(UScopeKind.CLASSIFIER)) {
            fieldModifier.append("static ");
        }
        return fieldModifier.toString();
    }

    /**
     * Picks attributes or operations of the given visibility, skipping elements of the other kind.
     * With isAttributes false the first operand of the visibility test is already true, so the
     * cast to UAttribute is evaluated only for attributes.
     */
    private List collectFeatures(int kind, UClassifier classifier, boolean isAttributes) {
        List buf = new ArrayList();
        List features = new ArrayList();
        if (isAttributes) {
            features = classifier.getStructuralFeatures();
        } else {
            features = getAllOperations(classifier);
        }
        for (Object element : features) {
            if (!(isAttributes && element instanceof UAttribute) && !(!isAttributes && element instanceof UOperation)) {
                continue;
            }
            UFeature feature = (UFeature) element;
            if ((!isAttributes || !isEnumeration(classifier) || !isExcludedFeature((UAttribute) feature)) && isVisibleAt(kind, feature)) {
                buf.add(feature);
            }
        }
        return buf;
    }
    
    /**
     * フィーチャーの出力位置を判別する。
     *
     * @param kind セクションの種類
     * @param feature UMLフィーチャー
     * @return true-指定した位置に出力する, false-指定した位置に出力しない
     */
    private boolean isVisibleAt(int kind, UFeature feature) {
        // Package visibility is filed under protected, since C++ has no package access; any other
        // visibility kind matches no section and is left out.
        if (kind == PRIVATE_SECTION) {
            if (feature.getVisibility().equals(UVisibilityKind.PRIVATE)) {
                return true;
            }
        } else if (kind == PROTECTED_SECTION) {
            if (feature.getVisibility().equals(UVisibilityKind.PROTECTED)
                    || feature.getVisibility().equals(UVisibilityKind.PACKAGE)) {
                return true;
            }
        } else if (kind == PUBLIC_SECTION) {
            if (feature.getVisibility().equals(UVisibilityKind.PUBLIC)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the label on its own line; a kind other than the three constants writes only the line
     * break.
     */
    private void appendAccessLabel(StringBuilder contents, int kind) {
        if (kind == PRIVATE_SECTION) {
            contents.append("private:");
        } else if (kind == PROTECTED_SECTION) {
            contents.append("protected:");
        } else if (kind == PUBLIC_SECTION) {
            contents.append("public:");
        }
        contents.append(lineSeparator);
    }
    
    /**
     * C++ members take their access from section labels, so no per-member modifiers are written.
     */
    @Override
    protected String getModifiers(UModelElement element) {
        return "";
    }

    /**
     * Returns the "#include " prefix that every include line in this class starts with, not
     * whitespace.
     */
    @Override
    protected String getIndent() {
        return "#include ";
    }
    
    /**
     * Declares the operations of one visibility. In the public section it also declares the
     * implicit default constructor "\tName();" when no constructor is modeled and initialized
     * instance properties exist, matching the definition from appendMethodImplementations. Inline
     * operations get a body with a default return, abstract ones end in "=0;", others in ";".
     */
    private StringBuilder buildOperations(UClassifier classifier, int kind, List refPkgs) {
        StringBuilder contents = new StringBuilder();
        List operations = collectFeatures(kind, classifier, false);
        boolean constructor = (kind == PUBLIC_SECTION && !getOwningPackage(classifier) && !getInitializedProperties(classifier).isEmpty());
        if (operations.isEmpty() && !constructor) {
            return contents;
        }
        appendAccessLabel(contents, kind);
        if (constructor) {
            contents.append("\t");
            contents.append(classifier.getNameString());
            contents.append("();");
            contents.append(lineSeparator);
        }
        Iterator iterator;
        for (iterator = operations.iterator(); iterator.hasNext();) {
            UOperation operation = (UOperation) iterator.next();
            // getAllOperations returns the classifier's own operations, so isMine holds for each
            // operation here.
            boolean isMine = classifier.getBehavioralFeatures().contains(operation);
            if (isMine) {
                appendIndented(contents, buildJavadoc(operation), false);
            } else {
                appendIndented(contents, buildOperationJavadoc(operation));
            }
            appendIndented(contents, getModifiers(operation));// モディファイアを出力。
            contents.append("\t"); // オペレーションを示すインデントを出力。
            // オペレーションラインの構築。
            String returnParameterType = null;
            String returnStatement = "";
            StringBuilder opParams = null;
            List parameters = operation.getParameters();
            for (UParameter element : (List<UParameter>) parameters) {
                UClassifier type = element.getType();
                String paramTypeName = qualifiedName(type, classifier);
                collectTemplateDependencies(classifier, type, refPkgs);
                // 戻値か引数かで処理を分ける
                UParameterDirectionKind dictionalKind = element.getKind();
                // The return parameter gives only the return type and default return statement; it
                // is never listed among the arguments.
                if (dictionalKind.equals(UParameterDirectionKind.RETURN)) {
                    // 戻値の処理
                    returnParameterType = paramTypeName;  // 戻値の型
                    returnStatement = getDefaultReturnStatement(paramTypeName);
                    continue;
                }
                // 引数の処理。
                if (opParams == null) {
                    opParams = new StringBuilder();
                } else {
                    opParams.append(", ");
                }
                if (((SimpleParameter) SimpleUmlUtil.getSimpleUml(element)).isCPlusConst()) {
                    opParams.append("const ");
                }
                opParams.append(paramTypeName);
                opParams.append(element.getTypeModifier());
                opParams.append(" ");
                opParams.append(element.getNameString());
                // 多重度の出力。
                if (element instanceof JUParameter) {
                    UMultiplicity multi = ((JUParameter) element).getMultiplicity();
                    opParams.append(getArrayDimensions(multi));
                }
            }

            // オペレーション宣言の修飾語等の出力。
            contents.append(getOperationDeclaration(operation, isMine));// 修飾語を出力。

            SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
            // 返値の型を出力。
            if (returnParameterType != null) {
                if (simpleOp.isCPlusConstReturn()) {
                    contents.append("const ");
                }
                contents.append(returnParameterType);
                contents.append(operation.getTypeModifier());
                contents.append(" ");
            }
            // オペレーション名を出力。
            contents.append(operation.getNameString());
            // 引数を出力する。
            if (opParams == null) {
                contents.append("()");
            } else {
                contents.append("(");
                contents.append(opParams);
                contents.append(")");
            }
            if (simpleOp.isCPlusConst()) {
                contents.append(" const");
            }
            // インライン関数の場合、本体を出力する。
            if (simpleOp.isCPlusInline()) {
                StringBuilder autoInclude = new StringBuilder();
                autoInclude.append(lineSeparator);
                autoInclude.append("{");
                autoInclude.append(lineSeparator);
                autoInclude.append(returnStatement);
                autoInclude.append("}");
                autoInclude.append(";" + lineSeparator);// 末尾の‘;’を出力。
                appendIndented(contents, autoInclude.toString());
            } else if (simpleOp.getAbstract()) {
                contents.append("=0");
                contents.append(";" + lineSeparator + lineSeparator);// 末尾の‘;’を出力。
            } else {
                contents.append(";" + lineSeparator + lineSeparator);// 末尾の‘;’を出力。
            }
        }
        return contents;
    }
    
    @Override
    protected String getFeatureDeclaration(UFeature feature, boolean mine) {
        StringBuilder ret = new StringBuilder();
        
        // scope情報を処理する。
        UScopeKind elemScopeKind = feature.getOwnerScope();
        if (elemScopeKind.equals(UScopeKind.CLASSIFIER)) {
            ret.append("static ");
        }
        return ret.toString();
    }

    @Override
    protected String getAttributeDeclaration(UAttribute attribute, boolean mine) {
        StringBuilder ret = new StringBuilder(getFeatureDeclaration(attribute, mine));
        ret.append(getAttributeQualifiers(attribute));
        return ret.toString();
    }
    
    /**
     * Qualifiers are written in the fixed order mutable, volatile, const, each followed by a
     * space.
     */
    private String getAttributeQualifiers(UAttribute attribute) {
        StringBuilder contents = new StringBuilder();
        SimpleAttribute simpleAtt = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attribute);
        if (simpleAtt.isCPlusMutable()) {
            contents.append("mutable ");
        }
        if (simpleAtt.isCPlusVolatile()) {
            contents.append("volatile ");
        }
        if (simpleAtt.isCPlusConst()) {
            contents.append("const ");
        }
        return contents.toString();
    }

    /**
     * The result reads static first, then friend, explicit and inline, then virtual.
     */
    @Override
    protected String getOperationDeclaration(UOperation operation, boolean mine) {
        StringBuilder ret = new StringBuilder(getFeatureDeclaration(operation, mine));
        ret.append(getOperationPrefix(operation));
        return ret.toString();
    }

    /**
     * Abstract operations are always made virtual, as a pure virtual declaration requires.
     */
    private String getOperationPrefix(UOperation operation) {
        SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        StringBuilder ret = new StringBuilder();
        ret.append(getFunctionSpecifiers(operation));
        if (simpleOp.isCPlusVirtual() || simpleOp.getAbstract()) {
            ret.append("virtual ");
        }
        return ret.toString();
    }

    /**
     * Shared by declarations and out-of-class definitions, so the words always come in the order
     * friend, explicit, inline.
     */
    private String getFunctionSpecifiers(UOperation operation) {
        SimpleOperation simpleOp = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        StringBuilder ret = new StringBuilder();
        if (simpleOp.isCPlusFriend()) {
            ret.append("friend ");
        }
        if (simpleOp.isCPlusExplicit()) {
            ret.append("explicit ");
        }
        if (simpleOp.isCPlusInline()) {
            ret.append("inline ");
        }
        return ret.toString();
    }

    /**
     * With fromNamespace true every enclosing namespace name appears, classes included; with false
     * only packages; names are dot-separated and the project model is left out.
     */
    protected String getNamespacePath(UNamespace namespace, boolean fromNamespace) {
        return toLegalPathName(getQualifiedName(namespace, fromNamespace));
    }
    
    /**
     * Reads the include or source extension setting and adds a leading dot when missing, e.g. "h"
     * becomes ".h" while ".cpp" is kept.
     */
    private String getFileExtension(boolean header) {
        if (header) {
            String ext = ConfigSettings.getString("ui.export_cplus.include_file_extension");
            if (!ext.startsWith(".")) {
                return "." + ext;
            }
            return ext;
        }
        String ext = ConfigSettings.getString("ui.export_cplus.source_file_extension");
        if (!ext.startsWith(".")) {
            return "." + ext;
        }
        return ext;
    }
    
    /**
     * For a templated classifier returns its "template <...>" line, otherwise an empty string. A
     * parameter typed by a classifier becomes a value parameter of that type, others become
     * "class"; a default follows "=", so T with default Item and N typed int give "template <class
     * T=Item, int N>" when the dimension part is empty. Classifier defaults are also recorded as
     * references.
     */
    @Override
    protected String getInnerClassesSource(UClassifier classifier, List refPkgs) {
        UTemplateSignature sig = classifier.getOwnedTemplateSignature();
        if (sig == null) {
            return "";
        }
        List parameters = sig.getOwnedParameters();
        if (parameters.isEmpty()) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        buf.append("template <");
        Iterator iter = parameters.iterator();
        while (iter.hasNext()) {
            UTemplateParameter param = (UTemplateParameter) iter.next();
            TypeExpression te = SimpleTemplateParameter.getTypeExpression(param);
            if (te != null && te.getClassifier() != null) {
                buf.append(getClassName(te.getClassifier()));
                buf.append(TypeExpression.getDimention(te.getMultiplicity()));
            } else {
                buf.append("class");
            }
            buf.append(" " + param.getOwnedParameteredElement().getNameString());
            if (param.getDefault() != null) {
                buf.append("=");
                Object param2 = ((SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(param)).getDefaultExpression();
                
                if (param2 instanceof UClassifier) {
                    buf.append(getClassName((UClassifier) param2));
                    collectTemplateDependencies(classifier, (UClassifier) param2, refPkgs);
                } else {
                    buf.append(param2.toString());
                }
            }
            if (iter.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append(">");
        buf.append(lineSeparator);
        return buf.toString();
    }
    
    /**
     * Returns the class name with its template parameter names, e.g. "Box<T, N>", which qualifies
     * member definitions of a class template; a classifier without template parameters gives an
     * empty string.
     */
    protected String isExportable(UClassifier classifier) {
        UTemplateSignature sig = classifier.getOwnedTemplateSignature();
        if (sig == null) {
            return "";
        }
        List parameters = sig.getOwnedParameters();
        if (parameters.isEmpty()) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        buf.append(classifier.getNameString());
        buf.append("<");
        Iterator iter = parameters.iterator();
        while (iter.hasNext()) {
            UTemplateParameter param = (UTemplateParameter) iter.next();
            buf.append(param.getOwnedParameteredElement().getNameString());
            if (iter.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append(">");
        return buf.toString();
    }
    
    /**
     * Reports no two namespaces as the same owner.
     */
    @Override
    protected boolean isSameOwner(UNamespace classifier1, UNamespace classifier2) {
        return false;
    }
    
    @Override
    protected void wrapAsComment(StringBuilder contents) {
        contents.insert(0, "/**" + lineSeparator);
        contents.append(" */" + lineSeparator);
    }

    /**
     * Both lines are inserted at position 0, #define first, so the file begins with #ifndef and
     * then #define, e.g. "#ifndef APP_ORDER_H".
     */
    private void insertIncludeGuard(StringBuilder contents, UClassifier classifier) {
        if (classifier != null) {
            String classDef = getGuardName(classifier);
            contents.insert(0, "#define " + classDef + "_H" + lineSeparator);
            contents.insert(0, "#ifndef " + classDef + "_H" + lineSeparator);
        }
    }

    /**
     * Upper-cases the package path joined by underscores, then appends the class name with an
     * underscore before each capital after its first letter, and before the first letter when a
     * prefix exists. OrderItem in package app.model gives "APP_MODEL_ORDER_ITEM"; at model level
     * the split yields one empty element, giving "ORDER_ITEM".
     */
    private String getGuardName(UClassifier classifier) {
        StringBuilder contents = new StringBuilder();
        String[] elems = getNamespacePath(classifier.getNamespace(), false).split("\\.");
        for (int i = 0; i < elems.length; i++) {
            contents.append(elems[i].trim().toUpperCase());
            if (i < elems.length - 1) {
                contents.append("_");
            }
        }
        char[] name = classifier.getNameString().toCharArray();
        for (int i = 0; i < name.length; i++) {
            if (contents.length() != 0 && i == 0 || i != 0 && Character.isUpperCase(name[i])) {
                contents.append("_");
            }
            contents.append(Character.toUpperCase(name[i]));
        }
        return contents.toString();
    }

    /**
     * No line break follows, so #endif is the last text before writeFile adds its final line
     * separator.
     */
    private void appendEndif(StringBuilder contents) {
        contents.append("#endif");
    }

    /**
     * Subsystems are never structs; otherwise the simple classifier's struct flag decides.
     */
    private boolean isStruct2(UClassifier classifier) {
        if (classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        return simpleClassifier.isStruct();
    }
    
    /**
     * A union is any non-subsystem classifier carrying the "union" stereotype.
     */
    private boolean isUnion(UClassifier classifier) {
        if (classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        return simpleClassifier.getStereotype("union") != null;
    }
    
    /**
     * Lists generalizations first, then used interfaces, all as public bases separated by ", ",
     * and records each base as a reference so its header is included.
     */
    private StringBuilder buildSuperInterfaceClause(UClassifier classifier, List refPkgs) {
        StringBuilder clause = new StringBuilder();
        
        // 継承
        List generalizations = classifier.getGeneralizations();
        for (UGeneralization gene : (List<UGeneralization>) generalizations) {
            UGeneralizableElement ge = gene.getSupertype();
            if (ge instanceof UClassifier) {
                UClassifier supertype = (UClassifier) ge;
                addReferencedPackage(refPkgs, classifier, supertype);
                appendBaseClause(clause, classifier, supertype);
            }
        }
        List interfaces = getUsedInterfaces(classifier);
        for (UClassifier supertype : (List<UClassifier>)interfaces) {
            addReferencedPackage(refPkgs, classifier, supertype);
            appendBaseClause(clause, classifier, supertype);
        }
        return clause;
    }

    /**
     * Qualifies the base with the namespaces between it and the deriving class's owning package,
     * outermost first. For a class in package p deriving from Base in p.q, the walk adds "q",
     * stops at p and gives "public q::Base"; a base in package r at model level gives "public
     * r::Base".
     */
    private void appendBaseClause(StringBuilder clause, UClassifier classifier, UClassifier supertype) {
        if (!clause.toString().equals("")) {
            clause.append(", ");
        }
        clause.append("public ");
        UPackage pkg = findOwningPackage(classifier);
        UModel model = ModelAccess.getProjectModel();
        
        UNamespace current = supertype.getNamespace();
        List pkgPath = new ArrayList();
        while (current != model && current != pkg) {
            pkgPath.add(getNamespaceSegment(current));
            current = current.getNamespace();
        }
        for (int i = pkgPath.size() - 1; i >= 0; i--) {
            String elem = (String) pkgPath.get(i);
            clause.append(elem);
            clause.append("::");
        }
        clause.append(getClassName(supertype));
    }

    /**
     * Enclosing classes contribute their C++ name, with template arguments when bound; packages
     * and other namespaces give their plain name.
     */
    private String getNamespaceSegment(UNamespace space) {
        if (space instanceof UPackage) {
            return space.getNameString();
        } else if (space instanceof UClassifier) {
            return getClassName((UClassifier) space);
        } else {
            return space.getNameString();
        }
    }
    
    /**
     * Nearest enclosing package, or the project model when none encloses the classifier, in which
     * case appendBaseClause qualifies up to model level.
     */
    private UPackage findOwningPackage(UClassifier classifier) {
        UNamespace space = classifier.getNamespace();
        while (space != null) {
            if (space instanceof UPackage) {
                return (UPackage) space;
            }
            space = space.getNamespace();
        }
        return ModelAccess.getProjectModel();
    }

    /**
     * Writes each literal as its name, or "name = value" when an initial value is set, separated
     * by "," and a line break, with no comma after the last.
     */
    private String buildEnumBody(UClassifier classifier) {
        StringBuilder contents = new StringBuilder();
        Iterator iterator;
        for (iterator = classifier.getStructuralFeatures().iterator(); iterator
                .hasNext();) {
            UAttribute att = (UAttribute) iterator.next();
            contents.append(buildJavadoc(att));
            contents.append(att.getNameString());
            UExpression initValue = att.getInitialValue();
            if (initValue != null && !"".equals(initValue.getBody().getBody())) {
                contents.append(" = ");
                contents.append(initValue.getBody().getBody());
            }
            if (iterator.hasNext()) {
                contents.append("," + lineSeparator);
            }
        }
        return contents.toString();
    }

    /**
     * Maps visibility to a C++ access label plus colon and line break; package becomes protected,
     * and an unknown or null kind gives a bare ":".
     */
    @Override
    protected String getVisibilityModifier(Object visibility) {
        String answer = "";
        UVisibilityKind modifier = getVisibility2(visibility);
        if (modifier != null) {
            if (modifier.equals(UVisibilityKind.PUBLIC)) {
                answer = "public";
            } else if (modifier.equals(UVisibilityKind.PROTECTED)) {
                answer = "protected";
            } else if (modifier.equals(UVisibilityKind.PRIVATE)) {
                answer = "private";
            } else if (modifier.equals(UVisibilityKind.PACKAGE)) {
                // パッケージはprotectedとして出力する
                answer = "protected";
            }
        }
        return answer + ":" + lineSeparator;
    }

    /**
     * Builds the placeholder return for generated bodies: nothing for void or a null type, "return
     * false;" for bool and "return 0;" for every other type, primitive or not, each indented by a
     * tab.
     */
    @Override
    protected String getDefaultReturnStatement(String typeName) {
        String statement = "";
        if (typeName != null && !typeName.equals("void")) {
            statement = statement + "\treturn ";
            if ("bool".equals(typeName)) {
                statement = statement + "false";
            } else {
                JUPrimitive pt = JUPrimitive.getPrimitive(typeName);
                if (pt != null) {
                    statement = statement + "0";
                } else {
                    statement = statement + "0";
                }
            }
            statement = statement + ";" + lineSeparator;
        }
        return statement;
    }
    
    /**
     * 指定したクラスの属するパッケージパス に基づく、ファイル名を構築します
     *
     * @param toDir 出力先ディレクトリ
     * @param classifier クラス
     * @param header ヘッダファイルかどうか
     * @return 構築したパスを表すファイル
     */
    private String buildFilePath(String toDir, UClassifier classifier, boolean header) {
        // ソースの出力先ディレクトリを表すStringを取得。
        String packagePath = null;
        // The directory comes from the package path only, dots turned into slashes, and is created
        // on the spot; the file name is the legal form of getClassName. E.g. toDir "out/", package
        // app.model, class Order and include extension h give "out/app/model/Order.h".
        UNamespace owner = classifier.getNamespace();
        packagePath = getQualifiedName(owner, false);
        toLegalPathName(packagePath);
        // ソースのホームとパッケージ名からどのディレクトリに格納するかを表すStringを取得。
        String buf = toDir + packagePath.replace('.', '/');
        // ソースのホームとパッケージのディレクトリを作成。
        new File(buf).mkdirs();
        
        String filePath = buf + "/" + JomtUtilities.getLegalFileName(getClassName(classifier)) + getFileExtension(header);
        return filePath;
    }
    
    /**
     * An end with qualifiers is always treated as a collection; otherwise a multi-valued end
     * counts only when thatEnd is ordered or unique, so plain many-valued ends stay arrays.
     */
    @Override
    protected boolean isMultiValued(UAssociationEnd thisEnd,
            UAssociationEnd thatEnd) {
        if (!thisEnd.getQualifiers().isEmpty()) {
            return true;
        }
        if (super.isMultiValued(thisEnd, thatEnd)) {
            return hasConstraint(thatEnd, "ordered")
                    || hasConstraint(thatEnd, "unique");
        }
        return false;
    }

    /**
     * Ordered-unique ends map to list, the same container as ordered ones.
     */
    @Override
    protected String getOrderedSetType() {
        return "list";
    }
    
    @Override
    protected String getListType() {
        return "list";
    }
    
    @Override
    protected String getSetType() {
        return "set";
    }
    
    @Override
    protected String getMapType() {
        return "map";
    }
    
    /**
     * appendAssociationEnds does not reach this case, given the isMultiValued override above.
     */
    @Override
    protected String getCollectionType() {
        return null;
    }
    
    /**
     * The container name is its own header name, so "map" yields "#include <map>".
     */
    @Override
    protected String getCollectionImport(String type) {
        return type;
    }
    
    /**
     * Writes a quoted include for each classifier in typeNameList found in the project model or
     * any package below it, skipping bound template elements. Order in package app.model gives
     * "#include "app/model/Order.h"", one at model level "#include "Order.h"". Output follows the
     * package walk, model level first; with no includes it returns an empty string, otherwise a
     * trailing blank line.
     */
    @Override
    String buildImportStatements(List typeNameList) {
        //インクルード文の生成。
        StringBuilder imports = new StringBuilder();
        UModel root = ModelAccess.getProjectModel(entityStore);
        List classifiers = collectClassifiers(typeNameList, root, new ArrayList());
        for (UClassifier cls : (List<UClassifier>) classifiers) {
            if (ClassifierTypes.isBoundElement(cls)) {
                continue;
            }
            String typeName = toLegalPathName(cls.getName().toString()); 
            if (cls.getNamespace() != root) {
                String qname = getQualifiedName(cls.getNamespace(), false);
                imports.append(getIndent());
                imports.append("\"");
                imports.append(qname.replaceAll("\\.", "/"));  //$NON-NLS-1$ //$NON-NLS-2$
                imports.append("/");  //$NON-NLS-1$
                imports.append(typeName);
                imports.append(getFileExtension(true));
                imports.append("\"");  //$NON-NLS-1$
                imports.append(lineSeparator); // インクルード文を書き込む。
            } else {
                imports.append(getIndent());
                imports.append("\"");
                imports.append(typeName);
                imports.append(getFileExtension(true));
                imports.append("\"");
                imports.append(lineSeparator); // インクルード文を書き込む。
            }
        }
        if (imports.length() == 0) {
           return "";
        }
        imports.append(lineSeparator);
        return imports.toString();
    }

    /**
     * Walks packages depth-first, so classifiers nested inside other classifiers are not found;
     * result is shared through the recursion and keeps each classifier once.
     */
    private List collectClassifiers(List nameList, UNamespace namespace, List result) {
        for (Object element : nameList) {
            if (!(element instanceof UClassifier)) {
                continue;
            }
            UClassifier classifier = (UClassifier) element;
            if (classifier.getNamespace() == namespace && !result.contains(classifier)) {
                result.add(classifier);
            }
        }
        Iterator iterator = namespace.getAllOwnedElements().iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof UPackage) {
                collectClassifiers(nameList, (UPackage)element, result);
            }
        }
        return result;
    }

    /**
     * A plain type is recorded as is; a bound type records its template and the first actual of
     * each substitution when that actual is a classifier, logging the others. Only the first
     * binding is read.
     */
    private void collectTemplateDependencies(UClassifier client, UClassifier supplier, List pkgNames) {
        if (supplier.getTemplateBinding().isEmpty()) {
            addReferencedPackage(pkgNames, client, supplier);
        } else {
            UTemplateBinding binding = (UTemplateBinding) supplier.getTemplateBinding().get(0);
            addReferencedPackage(pkgNames, client, (UClassifier) binding.getSignature().getTemplate());
            List subs = binding.getParameterSubstition();
            Iterator iter = subs.iterator();
            while (iter.hasNext()) {
                UTemplateParameterSubstition sub = (UTemplateParameterSubstition) iter.next();
                List actuals = sub.getActual();
                if (!actuals.isEmpty() && actuals.get(0) instanceof UClassifier) {
                    addReferencedPackage(pkgNames, client, (UClassifier) actuals.get(0));
                } else {
                    LOG.info("ng");
                }
            }
        }
    }
    
    /**
     * Returns the dot-separated path of owner, empty for null or the project model. With all true
     * every enclosing namespace name is included, with all false only packages, so class B in
     * package p gives "p.B" or "p". Trailing spaces are stripped at the end.
     */
    String getQualifiedName(UNamespace owner, boolean all) {
        String qualifiedName = "";
        if (owner == null || owner == ModelAccess.getProjectModel(entityStore)) {
            return qualifiedName;
        }
        StringBuilder buf = new StringBuilder();
        if (all || owner instanceof UPackage) {
            buf.append(toLegalPathName(owner.getNameString()));
        }
        for (;;) {
            owner = owner.getNamespace();
            if (owner == null || owner == ModelAccess.getProjectModel(entityStore)) {
                break;
            }
            if (all || owner instanceof UPackage) {
                buf.insert(0, '.');
                buf.insert(0, toLegalPathName(owner.getNameString()));
            }
        }
        qualifiedName = buf.toString();
        while (qualifiedName.endsWith(" ")) {
            qualifiedName = qualifiedName.substring(0, qualifiedName.lastIndexOf(" "));
        }
        return qualifiedName;
    }
    
    /**
     * Only the legal simple name; getClassName and qualifiedName add template arguments and scope.
     */
    @Override
    protected String getQualifiedName(UClassifier type) {
        return toLegalPathName(type.getNameString());
    }

    /**
     * Returns null; C++ file content is built by generateHeader and generateSource.
     */
    @Override
    protected String getClassDeclaration(UClassifier type) {
        return null;
    }
    
    @Override
    protected String generateFileContent(UClassifier cls, List overwriteList, List refPkgs, UPackage pkg) {
        return null;
    }
    
    @Override
    protected String getFileExtension() {
        return null;
    }
    
    @Override
    protected String getPackageDeclaration(UPackage pkg) {
        return null;
    }

    /**
     * These hooks write nothing; association members come from appendAssociationEnds in
     * buildSection.
     */
    @Override
    protected void appendAssociationClassFields(UClassifier classifier,
            List refPkgs, StringBuilder contents) {
    }

    @Override
    protected void appendAssociationFields(UClassifier classifier,
            List refPkgs, StringBuilder contents) {
    }
    
    /**
     * Only the classifier's own operations, none inherited, so headers declare just what the class
     * itself models.
     */
    @Override
    protected List getAllOperations(UClassifier classifier) {
        return classifier.getBehavioralFeatures();
    }
}
