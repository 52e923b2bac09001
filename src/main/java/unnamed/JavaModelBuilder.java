/*
 * Turns Java source files into packages, classifiers, attributes, operations and parameters of the
 * project model, keeping its working state in static fields between initialize and clear. parse
 * reads one file, parses its syntax with the system Java compiler and hands each compilation unit
 * to UnitBuilder, which walks the type declarations and records the type text of every attribute
 * and parameter together with its Scope. Types are not resolved during the parse; resolveReference
 * resolves them per element index once every file exists in the model. Resolution goes through
 * findSimple, findQualified and createQualified, and any classifier made for a missing type is
 * recorded in createdTypes. Supertypes and thrown exceptions are passed to ReferenceResolver,
 * which clear also resets.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.NewClassTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.TypeParameterTree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.DocTrees;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Modifier;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Builds model elements from Java source files (the Java import). The sources are parsed with
 * the JDK's compiler trees (syntax only); packages, classes, interfaces, enums, annotation types
 * and records become packages and classifiers of the project model (existing ones of the same
 * name are kept and completed), fields become attributes and methods operations with their
 * parameters. Types are resolved by name once every file is parsed
 * ({@link #resolveReference(int)}): through the enclosing types, the imports, the package and
 * java.lang; a type the model lacks is created (see {@link #getCreatedTypes()}), a generic type
 * becomes an anonymous class bound to its template. Generalizations and realizations are made by
 * {@link ReferenceResolver#resolveAll()}.
 * <p>
 * The builder runs inside the transaction of the import: {@link #initialize(JomtEntityStore)}
 * first, {@link #clear()} when done.
 */
public final class JavaModelBuilder {

    /**
     * Primitive names, void included, are looked up or created directly under the project model
     * and never go through imports or packages, so a return type of "void" resolves like any other
     * type.
     */
    private static final Set PRIMITIVES = new HashSet(Arrays.asList(new String[] {"boolean", "byte",
        "char", "short", "int", "long", "float", "double", "void"}));

    /**
     * The store of the running import. Every Simple* helper writes through it, so initialize must
     * set it before parse; it is null again after clear.
     */
    private static JomtEntityStore store;

    /**
     * The project model, where every package and qualified-name lookup starts; created primitive
     * types are owned by it.
     */
    private static UModel root;

    /** The elements created by the parse, in the order they were created. */
    private static final List models = new ArrayList();

    /** The classifiers created for types the sources refer to but do not declare. */
    private static final Set createdTypes = new LinkedHashSet();

    /** The type text of each attribute and parameter whose type is still to be resolved. */
    private static final Map typeRefs = new HashMap();

    /** The scope each created element's type names are resolved in. */
    private static final Map scopes = new HashMap();

    /**
     * Only static members; the class is never instantiated.
     */
    private JavaModelBuilder() {
    }

    /** Starts an import into the store (inside its open transaction). */
    public static void initialize(JomtEntityStore entityStore) {
        // clear runs first, so nothing from an earlier or failed import is left in the static
        // lists and maps when the new store is set.
        clear();
        store = entityStore;
        root = ModelAccess.getProjectModel(entityStore);
    }

    /**
     * Parses the Java source file and creates its elements.
     *
     * @throws ParseFailureException when the file is no valid Java source
     * @throws ImportException when the file cannot be read or no Java compiler is available
     */
    public static void parse(String path) throws ParseFailureException, ImportException {
        File file = new File(path);
        String source;
        try {
            source = readSource(file);
        } catch (IOException e) {
            // The message is the resource key of the reason, as ImportException expects; the
            // IOException is kept as the cause.
            throw new ImportException("tell_not_imported.message", e);
        }
        // getSystemJavaCompiler returns null on a runtime that ships no compiler; the import then
        // fails with the same message key as a read error.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new ImportException("tell_not_imported.message");
        }
        DiagnosticCollector diagnostics = new DiagnosticCollector();
        JavaFileObject unit = new SourceObject(file, source);
        // "-proc:none" keeps annotation processors from running. The task is only asked to parse,
        // so nothing is compiled or written.
        JavacTask task = (JavacTask) compiler.getTask(null, null, diagnostics,
            Arrays.asList(new String[] {"-proc:none"}), null, Collections.singletonList(unit));
        Iterable units;
        try {
            // parse builds syntax trees only, with no attribution, so every type below is still
            // plain text to be resolved later by name.
            units = task.parse();
        } catch (IOException e) {
            throw new ImportException("tell_not_imported.message", e);
        }
        // Only errors stop the import, and they do so before any element of the file is built. The
        // first error becomes a ParseFailureException carrying the path, line and message, for
        // example "A.java:12: ';' expected"; warnings are ignored.
        for (Iterator it = diagnostics.getDiagnostics().iterator(); it.hasNext();) {
            Diagnostic d = (Diagnostic) it.next();
            if (d.getKind() == Diagnostic.Kind.ERROR) {
                throw new ParseFailureException(path + ":" + d.getLineNumber() + ": " + d.getMessage(null));
            }
        }
        // DocTrees from the same task lets setDefinition read the Javadoc of each declaration.
        DocTrees docTrees = DocTrees.instance(task);
        for (Iterator it = units.iterator(); it.hasNext();) {
            new UnitBuilder((CompilationUnitTree) it.next(), docTrees).build();
        }
    }

    /** The text of the source: UTF-8 when it decodes as such, else the platform's encoding. */
    private static String readSource(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        try {
            // With REPORT, a malformed UTF-8 sequence throws instead of being replaced, so a file
            // in another encoding falls back to the platform charset rather than importing
            // replacement characters.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.defaultCharset());
        }
    }

    /** The number of elements created by the parse. */
    public static int getModelCount() {
        // Counts every classifier, attribute, operation and parameter the parse added, including
        // an existing classifier that a source declares again; callers pass 0 up to this count
        // minus one to resolveReference.
        return models.size();
    }

    /** The created element of the index (creation order). */
    public static UModelElement getModel(int index) {
        return (UModelElement) models.get(index);
    }

    /** The classifiers created for referenced types that no source declared. */
    public static Collection getCreatedTypes() {
        return createdTypes;
    }

    /** Resolves the type of the created element of the index (attributes and parameters). */
    public static void resolveReference(int index) {
        UModelElement element = getModel(index);
        // remove makes each element's type resolve at most once. Classifiers and operations were
        // never registered, so they return here.
        String typeText = (String) typeRefs.remove(element);
        if (typeText == null) {
            return;
        }
        Scope scope = (Scope) scopes.get(element);
        // The dimensions are counted before the brackets are stripped: "String[][]" gives 2, and
        // "String" is resolved as a plain type before two array levels are added.
        int dimensions = countDimensions(typeText);
        String text = stripDimensions(typeText);
        UClassifier type = resolveType(text, scope, false);
        // An attribute gets one undefined multiplicity range per dimension, while a parameter
        // takes the whole count in one call.
        if (element instanceof UAttribute) {
            SimpleAttribute simple = new SimpleAttribute(store, element);
            simple.setType(type);
            for (int i = 0; i < dimensions; i++) {
                simple.addArray(UMultiplicityRange.UNDEFINED);
            }
        } else if (element instanceof UParameter) {
            JSimpleParameter simple = new JSimpleParameter(store, element);
            simple.setType(type);
            simple.addArrays(dimensions);
        }
    }

    /** Forgets the parse (after the import, or when it failed). */
    public static void clear() {
        models.clear();
        createdTypes.clear();
        typeRefs.clear();
        scopes.clear();
        // ReferenceResolver holds the supertypes and raised exceptions recorded during this parse,
        // so it is reset with the builder's own state.
        ReferenceResolver.clear();
        store = null;
        root = null;
    }

    /**
     * The store of the running import, for other classes of the package; it is null outside
     * initialize and clear.
     */
    static JomtEntityStore getStore() {
        return store;
    }

    // ================================================================== building

    /** Builds the elements of one compilation unit. */
    private static final class UnitBuilder {

        private final CompilationUnitTree unit;

        private final DocTrees docTrees;

        /**
         * The outermost scope of the unit: the package name, its package (created when missing),
         * and the non-static imports.
         */
        private final Scope unitScope;

        UnitBuilder(CompilationUnitTree unit, DocTrees docTrees) {
            this.unit = unit;
            this.docTrees = docTrees;
            // A unit in the default package gives "", which getPackage maps to the project model
            // itself.
            String packageName = unit.getPackageName() == null ? "" : unit.getPackageName().toString();
            List singleImports = new ArrayList();
            List onDemandImports = new ArrayList();
            for (Iterator it = unit.getImports().iterator(); it.hasNext();) {
                ImportTree imp = (ImportTree) it.next();
                if (imp.isStatic()) {
                    // Static imports name members rather than types, so they play no part in type
                    // lookup.
                    continue;
                }
                String name = imp.getQualifiedIdentifier().toString();
                if (name.endsWith(".*")) {
                    // "java.util.*" is kept as "java.util" and later joined with a simple name.
                    onDemandImports.add(name.substring(0, name.length() - 2));
                } else {
                    singleImports.add(name);
                }
            }
            this.unitScope = new Scope(null, packageName, getPackage(packageName, true), singleImports,
                onDemandImports, null);
        }

        void build() {
            for (Iterator it = unit.getTypeDecls().iterator(); it.hasNext();) {
                Tree tree = (Tree) it.next();
                // Only class trees are built; this covers classes, interfaces, enums, annotation
                // types and records, and any other top-level tree is skipped.
                if (tree instanceof ClassTree) {
                    buildClassifier((ClassTree) tree, unitScope.pkg, unitScope);
                }
            }
        }

        private void buildClassifier(ClassTree tree, UNamespace namespace, Scope outer) {
            String name = tree.getSimpleName().toString();
            Tree.Kind kind = tree.getKind();
            // Annotation types are modelled as interfaces, while enums and records become classes.
            boolean isInterface = kind == Tree.Kind.INTERFACE || kind == Tree.Kind.ANNOTATION_TYPE;
            UClassifier classifier = ModelAccess.findClassifier(namespace, name);
            // An existing classifier of the same name is reused and completed. Only a newly made
            // one gets the enum or annotation stereotype.
            if (classifier == null) {
                classifier = isInterface ? new SimpleInterface(store).createInterface(namespace, name)
                    : new SimpleClass(store).createClass(namespace, name);
                if (kind == Tree.Kind.ENUM) {
                    new SimpleModelElement(store, classifier).addStereotype("enum");
                } else if (kind == Tree.Kind.ANNOTATION_TYPE) {
                    new SimpleModelElement(store, classifier).addStereotype("annotation");
                }
            }
            // A type first created as a placeholder for a reference has now been declared, so it
            // leaves createdTypes. It is added to models on every declaration, reused ones
            // included.
            createdTypes.remove(classifier);
            models.add(classifier);
            SimpleClassifier simple = new SimpleClassifier(store, classifier);
            Set flags = tree.getModifiers().getFlags();
            // A nested type counts as an interface member only when its owner carries the
            // interface stereotype. A top-level type has no owner, so its own modifiers alone
            // decide its visibility.
            simple.setVisibility(visibility(flags, outer.owner != null && isInterfaceOwner(outer)));
            // Interfaces and annotation types are always marked abstract.
            simple.setAbstract(flags.contains(Modifier.ABSTRACT) || isInterface);
            simple.setFinal(Boolean.valueOf(flags.contains(Modifier.FINAL)));
            setDefinition(tree, classifier);

            Map typeVariables = new HashMap();
            // Each type parameter of the class maps to a template parameter classifier of the
            // class, reused by name or created, so that a "T" in a member type resolves to it.
            for (Iterator it = tree.getTypeParameters().iterator(); it.hasNext();) {
                String variable = ((TypeParameterTree) it.next()).getName().toString();
                typeVariables.put(variable, templateParameterClassifier(classifier, variable));
            }
            // The class scope chains to the outer scope and shares its package and imports. Making
            // the classifier its owner lets members see the class's own name and its nested types.
            Scope scope = new Scope(outer, outer.packageName, outer.pkg, outer.singleImports,
                outer.onDemandImports, classifier);
            scope.typeVariables.putAll(typeVariables);

            // Supertypes are only recorded here together with their scope; they are turned into
            // model relations later by ReferenceResolver.
            if (tree.getExtendsClause() != null) {
                ReferenceResolver.addSupertype(classifier, tree.getExtendsClause().toString(), scope,
                    false, isInterface);
            }
            for (Iterator it = tree.getImplementsClause().iterator(); it.hasNext();) {
                ReferenceResolver.addSupertype(classifier, it.next().toString(), scope, !isInterface, true);
            }

            // Members are handled in source order. Fields, methods and nested types are built, and
            // anything else, such as an initializer block, is skipped; a nested type recurses with
            // this class as both namespace and outer scope.
            for (Iterator it = tree.getMembers().iterator(); it.hasNext();) {
                Tree member = (Tree) it.next();
                if (member instanceof VariableTree) {
                    buildAttribute((VariableTree) member, classifier, scope, tree);
                } else if (member instanceof MethodTree) {
                    buildOperation((MethodTree) member, classifier, scope, tree);
                } else if (member instanceof ClassTree) {
                    buildClassifier((ClassTree) member, classifier, scope);
                }
            }
        }

        private void buildAttribute(VariableTree tree, UClassifier owner, Scope scope, ClassTree ownerTree) {
            String name = tree.getName().toString();
            // When the owner already has an equivalent attribute of the name, the field is skipped
            // and nothing is registered for it, so importing again does not duplicate it.
            if (SimpleUmlUtil.hasEquivalentAttribute(owner, name)) {
                return;
            }
            // An enum constant is recognized as a field of an enum whose initializer is a
            // new-expression and whose type text equals the enum's simple name.
            boolean enumConstant = ownerTree.getKind() == Tree.Kind.ENUM
                && tree.getInitializer() instanceof NewClassTree
                && tree.getType() != null && ownerTree.getSimpleName().toString().equals(tree.getType().toString());
            SimpleAttribute simple = new SimpleAttribute(store);
            UAttribute attribute = simple.createAttribute(owner, name);
            models.add(attribute);
            Set flags = tree.getModifiers().getFlags();
            boolean inInterface = ownerTree.getKind() == Tree.Kind.INTERFACE
                || ownerTree.getKind() == Tree.Kind.ANNOTATION_TYPE;
            if (enumConstant) {
                // A constant becomes a public, classifier-scoped, frozen attribute typed by its
                // enum. Its new-expression is not stored as an initial value.
                simple.addStereotype("enum constant");
                simple.setVisibility(UVisibilityKind.PUBLIC);
                simple.setOwnerScope(UScopeKind.CLASSIFIER);
                simple.setChangeable(UChangeableKind.FROZEN);
                register(attribute, ownerTree.getSimpleName().toString(), scope);
            } else {
                simple.setVisibility(visibility(flags, inInterface));
                // Interface fields are implicitly static and final, so they get classifier scope
                // and are frozen even when written without modifiers.
                if (flags.contains(Modifier.STATIC) || inInterface) {
                    simple.setOwnerScope(UScopeKind.CLASSIFIER);
                }
                if (flags.contains(Modifier.FINAL) || inInterface) {
                    simple.setChangeable(UChangeableKind.FROZEN);
                }
                if (tree.getInitializer() != null) {
                    // The initializer's source text, as the tree prints it, becomes the initial
                    // value.
                    attribute.setInitialValue(new UExpression(tree.getInitializer().toString()));
                }
                register(attribute, typeText(tree.getType()), scope);
            }
            setDefinition(tree, attribute);
        }

        private void buildOperation(MethodTree tree, UClassifier owner, Scope scope, ClassTree ownerTree) {
            // A constructor has no return type tree. It takes the class's simple name, because the
            // tree names it "<init>".
            boolean constructor = tree.getReturnType() == null;
            String name = constructor ? ownerTree.getSimpleName().toString() : tree.getName().toString();
            List parameters = tree.getParameters();
            String[] typeNames = new String[parameters.size()];
            String[] dimensions = new String[parameters.size()];
            // These build the signature used for the duplicate check: "java.util.List<String>[]"
            // gives the type name "List" and dimensions "[]", and a varargs "int..." counts as
            // "int" with "[]".
            for (int i = 0; i < parameters.size(); i++) {
                String text = typeText(((VariableTree) parameters.get(i)).getType());
                typeNames[i] = simpleName(eraseArguments(stripDimensions(text)));
                StringBuilder dims = new StringBuilder();
                for (int d = countDimensions(text); d > 0; d--) {
                    dims.append("[]");
                }
                dimensions[i] = dims.toString();
            }
            // When an equivalent operation of the name and signature already exists, the method is
            // skipped together with its parameters.
            if (SimpleUmlUtil.hasEquivalentOperation(owner, name, typeNames, dimensions)) {
                return;
            }
            SimpleOperation simple = new SimpleOperation(store);
            UOperation operation = simple.createOperation(owner, name);
            models.add(operation);
            Set flags = tree.getModifiers().getFlags();
            boolean inInterface = ownerTree.getKind() == Tree.Kind.INTERFACE
                || ownerTree.getKind() == Tree.Kind.ANNOTATION_TYPE;
            simple.setVisibility(visibility(flags, inInterface));
            if (flags.contains(Modifier.STATIC)) {
                simple.setOwnerScope(UScopeKind.CLASSIFIER);
            }
            // An interface method that has no body and is not static is abstract; default and
            // static interface methods stay concrete.
            simple.setAbstract(flags.contains(Modifier.ABSTRACT)
                || (inInterface && tree.getBody() == null && !flags.contains(Modifier.STATIC)));
            setDefinition(tree, operation);

            Scope methodScope = scope;
            // A method gets its own scope only when it declares type variables. findSimple
            // resolves those names to java.lang.Object.
            if (!tree.getTypeParameters().isEmpty()) {
                methodScope = new Scope(scope, scope.packageName, scope.pkg, scope.singleImports,
                    scope.onDemandImports, scope.owner);
                for (Iterator it = tree.getTypeParameters().iterator(); it.hasNext();) {
                    methodScope.methodTypeVariables.add(((TypeParameterTree) it.next()).getName().toString());
                }
            }
            for (int i = 0; i < parameters.size(); i++) {
                VariableTree p = (VariableTree) parameters.get(i);
                // Each parameter is created as IN and registered with the method scope, so its
                // type can use the method's type variables.
                UParameter parameter = new JSimpleParameter(store).createParameter(operation, null,
                    p.getName().toString(), UParameterDirectionKind.IN);
                models.add(parameter);
                register(parameter, typeText(p.getType()), methodScope);
            }
            if (!constructor) {
                // Every non-constructor gets an unnamed RETURN parameter, even a void method,
                // whose type text "void" resolves to the primitive.
                UParameter result = new JSimpleParameter(store).createParameter(operation, null, "",
                    UParameterDirectionKind.RETURN);
                models.add(result);
                register(result, typeText(tree.getReturnType()), methodScope);
            }
            for (Iterator it = tree.getThrows().iterator(); it.hasNext();) {
                // Thrown types are recorded with the method scope, to be resolved later by
                // ReferenceResolver.
                ReferenceResolver.addRaisedException(operation, it.next().toString(), methodScope);
            }
        }

        /** The Javadoc of the declaration (its text before the block tags) as the definition. */
        private void setDefinition(Tree tree, UModelElement element) {
            TreePath path = TreePath.getPath(unit, tree);
            // There is no definition when the tree is not found in the unit or the declaration has
            // no doc comment.
            String comment = path == null ? null : docTrees.getDocComment(path);
            if (comment == null) {
                return;
            }
            StringBuilder text = new StringBuilder();
            // Lines are trimmed and kept up to the first one starting with a block tag, so "Adds
            // one.\n@param x the value" gives "Adds one."; a comment holding only tags or blank
            // text sets no definition.
            String[] lines = comment.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("@")) {
                    break;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
            String definition = text.toString().trim();
            if (definition.length() > 0) {
                new SimpleModelElement(store, element).setDefinition(definition);
            }
        }
    }

    private static boolean isInterfaceOwner(Scope scope) {
        return scope.owner != null && SimpleModelElement.containsSpecifiedStereotype(scope.owner, "interface");
    }

    private static void register(UModelElement element, String typeText, Scope scope) {
        // Both maps are keyed by the same element. resolveReference removes the type text but
        // leaves the scope in place.
        typeRefs.put(element, typeText);
        scopes.put(element, scope);
    }

    /** The visibility of the modifiers; members of interfaces are public unless private. */
    private static UVisibilityKind visibility(Set flags, boolean inInterface) {
        // Examples: a field with no modifiers is PACKAGE in a class but PUBLIC in an interface,
        // and "private" stays PRIVATE even in an interface.
        if (flags.contains(Modifier.PUBLIC) || (inInterface && !flags.contains(Modifier.PRIVATE))) {
            return UVisibilityKind.PUBLIC;
        }
        if (flags.contains(Modifier.PROTECTED)) {
            return UVisibilityKind.PROTECTED;
        }
        if (flags.contains(Modifier.PRIVATE)) {
            return UVisibilityKind.PRIVATE;
        }
        return UVisibilityKind.PACKAGE;
    }

    /** The classifier standing for the template parameter of the name (made when missing). */
    private static UClassifier templateParameterClassifier(UClassifier template, String name) {
        // A formal of the same name in the template's signature is reused, so a class imported
        // again does not gain a second "T". Otherwise a classifier template parameter is created.
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if (signature != null) {
            for (Iterator it = signature.getOwnedParameters().iterator(); it.hasNext();) {
                UParameterableElement formal = ((UTemplateParameter) it.next()).getOwnedParameteredElement();
                if (formal instanceof UClassifier && name.equals(((UClassifier) formal).getNameString())) {
                    return (UClassifier) formal;
                }
            }
        }
        UTemplateParameter parameter = new SimpleClassifierTemplateParameter(store).createTemplateParameter(template, name);
        return (UClassifier) parameter.getOwnedParameteredElement();
    }

    // ================================================================== type names

    /** The source text of a type: annotations left out, varargs as an array. */
    private static String typeText(Tree type) {
        if (type == null) {
            return "void";
        }
        // Annotations and any flat argument list are removed, so "@NonNull String" gives "String",
        // and varargs "String..." becomes "String[]". A null tree gives "void".
        String text = type.toString().replaceAll("@[\\w.]+(\\([^)]*\\))?\\s*", "");
        return text.replace("...", "[]").trim();
    }

    /**
     * Only trailing brackets count, with spaces between pairs allowed: "int[] []" gives 2, while
     * "List<int[]>" gives 0.
     */
    static int countDimensions(String text) {
        int count = 0;
        String t = text.trim();
        while (t.endsWith("[]")) {
            count++;
            t = t.substring(0, t.length() - 2).trim();
        }
        return count;
    }

    /**
     * Uses the same loop as countDimensions but returns the remaining text, so "int[] []" gives
     * "int".
     */
    static String stripDimensions(String text) {
        String t = text.trim();
        while (t.endsWith("[]")) {
            t = t.substring(0, t.length() - 2).trim();
        }
        return t;
    }

    /**
     * Drops the type arguments, so "Map<K, V>" gives "Map".
     */
    private static String eraseArguments(String text) {
        int lt = text.indexOf('<');
        return lt < 0 ? text : text.substring(0, lt).trim();
    }

    /**
     * Keeps the last segment: "java.util.Map" gives "Map", and "Map.Entry" gives "Entry".
     */
    private static String simpleName(String qualified) {
        int dot = qualified.lastIndexOf('.');
        return dot < 0 ? qualified : qualified.substring(dot + 1);
    }

    /**
     * The classifier of a type text in the scope (no array dimensions): generic types become
     * anonymous classes bound to their template, unknown types are created (as interfaces when
     * asInterface).
     */
    static UClassifier resolveType(String text, Scope scope, boolean asInterface) {
        String t = text.trim();
        // Wildcards resolve to their bound: "? extends Number" gives "Number", "? super T" gives
        // "T", and a bare "?" gives java.lang.Object.
        if (t.startsWith("?")) {
            t = t.startsWith("? extends ") ? t.substring("? extends ".length()).trim()
                : t.startsWith("? super ") ? t.substring("? super ".length()).trim() : "java.lang.Object";
        }
        int lt = t.indexOf('<');
        // A generic text such as "List<String>" resolves "List" as the template and "String" as
        // its one argument; "List<>" has no arguments and returns the template unbound.
        if (lt > 0 && t.endsWith(">")) {
            UClassifier template = resolveName(t.substring(0, lt).trim(), scope, asInterface);
            List arguments = splitArguments(t.substring(lt + 1, t.length() - 1));
            if (arguments.isEmpty()) {
                return template;
            }
            return bind(template, arguments, scope);
        }
        return resolveName(t, scope, asInterface);
    }

    /** An anonymous class bound to the template with the arguments as actuals. */
    private static UClassifier bind(UClassifier template, List arguments, Scope scope) {
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        int formals = signature == null ? 0 : signature.getOwnedParameters().size();
        // A template without a signature that this import created as a placeholder gets formals
        // named by defaultParameterName, so it can be bound. A declared or pre-existing type is
        // never given formals here.
        if (formals == 0 && createdTypes.contains(template)) {
            for (int i = 0; i < arguments.size(); i++) {
                templateParameterClassifier(template, defaultParameterName(i, arguments.size()));
            }
            signature = template.getOwnedTemplateSignature();
            formals = arguments.size();
        }
        // A count mismatch returns the raw template, for example when a class with one type
        // parameter is referenced with two arguments.
        if (signature == null || formals != arguments.size()) {
            return template;
        }
        // The bound class goes into the namespace that holds the owning classifier, or into the
        // unit's package when there is no owner.
        UNamespace namespace = scope.owner != null && scope.owner.getNamespace() != null
            ? scope.owner.getNamespace() : (UNamespace) scope.pkg;
        // The bound class has an empty name and is recorded in createdTypes. No lookup is made, so
        // every generic reference creates its own bound class.
        UClassifier bound = new SimpleClass(store).createClass(namespace, "");
        createdTypes.add(bound);
        UTemplateBinding binding = new SimpleTemplateBinding(store).createTemplateBinding(bound, template);
        List substitutions = binding.getParameterSubstition();
        // Substitutions are paired with arguments by position. Each argument resolves recursively,
        // so nested generics give nested bindings, and its array dimensions become the type
        // modifier: "String[][]" sets "[][]".
        for (int i = 0; i < substitutions.size() && i < arguments.size(); i++) {
            String argument = (String) arguments.get(i);
            UClassifier actual = resolveType(stripDimensions(argument), scope, false);
            UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) substitutions.get(i);
            new SimpleTemplateParameterSubstition(store, substitution).setActual(actual);
            int dims = countDimensions(argument);
            if (dims > 0) {
                StringBuilder modifier = new StringBuilder();
                for (int d = 0; d < dims; d++) {
                    modifier.append("[]");
                }
                substitution.setTypeModifier(modifier.toString());
            }
        }
        return bound;
    }

    /**
     * One formal is named "E", two are named "K" and "V", and three or more become "T1", "T2",
     * "T3" and so on.
     */
    private static String defaultParameterName(int index, int count) {
        if (count == 1) {
            return "E";
        }
        if (count == 2) {
            return index == 0 ? "K" : "V";
        }
        return "T" + (index + 1);
    }

    /** "A, B<C, D>, E" at the top level: "A", "B<C, D>", "E". */
    private static List splitArguments(String text) {
        List result = new ArrayList();
        // depth counts angle brackets so that commas inside nested arguments do not split. An
        // empty tail is dropped, so "" gives an empty list.
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                result.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        String last = text.substring(start).trim();
        if (last.length() > 0) {
            result.add(last);
        }
        return result;
    }

    /** The classifier of a plain (simple or qualified) type name. */
    private static UClassifier resolveName(String name, Scope scope, boolean asInterface) {
        if (PRIMITIVES.contains(name)) {
            UClassifier primitive = ModelAccess.findClassifier(root, name);
            // Primitives are found or created directly under the project model.
            return primitive != null ? primitive : create(root, name, false);
        }
        // A qualified name is first looked up from the root as a whole path. Next, its first part
        // is tried as a visible simple type with the rest nested inside it, and only then is it
        // created together with its packages.
        if (name.indexOf('.') >= 0) {
            UClassifier found = findQualified(name);
            if (found != null) {
                return found;
            }
            // The first part may be a type visible by its simple name (Map.Entry).
            int dot = name.indexOf('.');
            UClassifier outer = findSimple(name.substring(0, dot), scope);
            if (outer != null) {
                UClassifier nested = findNested(outer, name.substring(dot + 1));
                if (nested != null) {
                    return nested;
                }
            }
            return createQualified(name, asInterface);
        }
        // A simple name is first looked up among the types that already exist. Failing that, a
        // matching single import creates its qualified type, then java.lang is tried, and last the
        // type is created in the unit's package.
        UClassifier found = findSimple(name, scope);
        if (found != null) {
            return found;
        }
        for (int i = 0; i < scope.singleImports.size(); i++) {
            String imported = (String) scope.singleImports.get(i);
            // The leading dot in the suffix lets "Map" match "java.util.Map" but not
            // "java.util.HashMap".
            if (imported.equals(name) || imported.endsWith("." + name)) {
                return createQualified(imported, asInterface);
            }
        }
        // isJavaLang asks the running JVM, so "String" becomes java.lang.String even when the
        // model has no such class yet.
        if (isJavaLang(name)) {
            return createQualified("java.lang." + name, asInterface);
        }
        return create(scope.pkg, name, asInterface);
    }

    /** A type visible by its simple name in the scope, or null when the model has none. */
    private static UClassifier findSimple(String name, Scope scope) {
        // The walk goes from the innermost scope outward: method type variables, class type
        // variables, the owner's own name, and then the owner's nested classifiers.
        for (Scope s = scope; s != null; s = s.outer) {
            if (s.methodTypeVariables.contains(name)) {
                // The only case in which lookup creates anything: java.lang.Object is made when
                // the model lacks it.
                return resolveName("java.lang.Object", s, false);
            }
            UClassifier variable = (UClassifier) s.typeVariables.get(name);
            if (variable != null) {
                return variable;
            }
            if (s.owner != null) {
                if (name.equals(s.owner.getNameString())) {
                    return s.owner;
                }
                UClassifier nested = ModelAccess.findClassifier(s.owner, name);
                if (nested != null) {
                    return nested;
                }
            }
        }
        // Single imports are tried before the package's types, and on-demand imports after them,
        // in line with Java's rule for shadowing.
        for (int i = 0; i < scope.singleImports.size(); i++) {
            String imported = (String) scope.singleImports.get(i);
            if (imported.equals(name) || imported.endsWith("." + name)) {
                UClassifier c = findQualified(imported);
                if (c != null) {
                    return c;
                }
            }
        }
        UClassifier inPackage = ModelAccess.findClassifier(scope.pkg, name);
        if (inPackage != null) {
            return inPackage;
        }
        for (int i = 0; i < scope.onDemandImports.size(); i++) {
            String prefix = (String) scope.onDemandImports.get(i);
            UClassifier c = findQualified(prefix + "." + name);
            if (c != null) {
                return c;
            }
        }
        if (isJavaLang(name)) {
            return findQualified("java.lang." + name);
        }
        return null;
    }

    private static boolean isJavaLang(String name) {
        try {
            // false means the class is only located and never initialized. A name that cannot be
            // linked counts as not being in java.lang.
            Class.forName("java.lang." + name, false, JavaModelBuilder.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** The classifier of a qualified name (packages, then classes and nested classes), or null. */
    private static UClassifier findQualified(String qualified) {
        // Parts are taken as packages from the root until the first classifier, and later parts as
        // nested classifiers: "java.util.Map.Entry" walks java, util, Map, Entry. A missing part,
        // or one that is neither package nor classifier, gives null.
        String[] parts = qualified.split("\\.");
        UNamespace namespace = root;
        UClassifier found = null;
        for (int i = 0; i < parts.length; i++) {
            if (found == null) {
                UModelElement child = ModelAccess.findByName(namespace, parts[i]);
                if (child instanceof UClassifier) {
                    found = (UClassifier) child;
                } else if (child instanceof UPackage) {
                    namespace = (UPackage) child;
                } else {
                    return null;
                }
            } else {
                found = ModelAccess.findClassifier(found, parts[i]);
                if (found == null) {
                    return null;
                }
            }
        }
        return found;
    }

    private static UClassifier findNested(UClassifier outer, String path) {
        String[] parts = path.split("\\.");
        UClassifier c = outer;
        // The loop stops at the first missing part, and the result is then null.
        for (int i = 0; i < parts.length && c != null; i++) {
            c = ModelAccess.findClassifier(c, parts[i]);
        }
        return c;
    }

    /** Creates the classifier of a qualified name, with its packages (lower-case parts). */
    private static UClassifier createQualified(String qualified, boolean asInterface) {
        UClassifier existing = findQualified(qualified);
        if (existing != null) {
            return existing;
        }
        String[] parts = qualified.split("\\.");
        UNamespace namespace = root;
        int i = 0;
        StringBuilder packageName = new StringBuilder();
        // Leading lower-case parts become packages, and the last part is always a type:
        // "java.util.Map.Entry" gives package java.util with class Map holding Entry, and
        // "foo.bar" gives package foo with class bar.
        for (; i < parts.length - 1 && !Character.isUpperCase(parts[i].charAt(0)); i++) {
            if (packageName.length() > 0) {
                packageName.append('.');
            }
            packageName.append(parts[i]);
        }
        if (packageName.length() > 0) {
            namespace = getPackage(packageName.toString(), true);
        }
        UClassifier c = null;
        for (; i < parts.length; i++) {
            UClassifier next = ModelAccess.findClassifier(namespace, parts[i]);
            if (next == null) {
                // Only the last part may be made an interface; the enclosing parts are always
                // created as classes.
                next = create(namespace, parts[i], asInterface && i == parts.length - 1);
            }
            c = next;
            namespace = next;
        }
        return c;
    }

    /** Creates a classifier for a referenced type no source declared. */
    private static UClassifier create(UNamespace namespace, String name, boolean asInterface) {
        UClassifier c = asInterface ? new SimpleInterface(store).createInterface(namespace, name)
            : new SimpleClass(store).createClass(namespace, name);
        // Every created type is recorded here, and buildClassifier removes it again once a source
        // declares it.
        createdTypes.add(c);
        return c;
    }

    /** The package of the dotted name (the project model for ""), created when missing. */
    static UPackage getPackage(String dottedName, boolean create) {
        UPackage pkg = root;
        // null or "" gives the project model. When create is false, the first missing part gives
        // null.
        if (dottedName == null || dottedName.length() == 0) {
            return pkg;
        }
        String[] parts = dottedName.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            UModelElement child = ModelAccess.findByName(pkg, parts[i]);
            if (child instanceof UPackage) {
                pkg = (UPackage) child;
            } else if (create) {
                pkg = new SimplePackage(store).createPackage(pkg, parts[i]);
            } else {
                return null;
            }
        }
        return pkg;
    }

    /** Where the type names of a declaration are looked up. */
    static final class Scope {

        final Scope outer;
        final String packageName;
        final UPackage pkg;
        final List singleImports;
        final List onDemandImports;
        /** The classifier declaring the element, or null at the top of the unit. */
        final UClassifier owner;
        /**
         * Maps class type variable names to their template parameter classifiers; it is filled
         * after construction.
         */
        final Map typeVariables = new HashMap();
        /**
         * Holds the method's type variable names; this set is non-empty only in a method's own
         * scope.
         */
        final Set methodTypeVariables = new HashSet();

        Scope(Scope outer, String packageName, UPackage pkg, List singleImports, List onDemandImports,
                UClassifier owner) {
            this.outer = outer;
            this.packageName = packageName;
            this.pkg = pkg;
            this.singleImports = singleImports;
            this.onDemandImports = onDemandImports;
            this.owner = owner;
        }
    }

    /** A source file given to the compiler with its already decoded text. */
    private static final class SourceObject extends SimpleJavaFileObject {

        private final String text;

        SourceObject(File file, String text) {
            // The URI names the file in diagnostics. A path without ".java" gets the suffix so
            // that it matches the SOURCE kind.
            super(toUri(file), JavaFileObject.Kind.SOURCE);
            this.text = text;
        }

        private static URI toUri(File file) {
            URI uri = file.getAbsoluteFile().toURI();
            return uri.getPath().endsWith(".java") ? uri : URI.create(uri.toString() + ".java");
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            // Returns the text already decoded by readSource, so the compiler does no decoding of
            // its own and ignoreEncodingErrors has no effect.
            return text;
        }
    }
}
