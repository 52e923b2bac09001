/*
 * Turns a loaded UML model into javadoc-style Doc objects (packages, classes, diagrams, fields,
 * constructors, methods, annotations) and returns a RootDocImpl for the DocumentBuilder to render.
 * getRootDoc gathers the model entities, either from a preset store or by loading each file, and
 * passes them to readFromJude. readFromJude works in ordered passes: package docs first, then
 * class and diagram docs, then type variables and nesting, then supertypes and interfaces, then
 * members, and annotations last. Docs are found again by converted name through the static
 * getXxxDocImpl lookups, whose caches initDocImpls clears at the start. Every name goes through
 * covertToJavaDocString so that the names used to create docs match the names used to look them
 * up.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AtlieTags;

/**
 * Jude Doc
 *
 */
public class JudeDoc extends DocumentBuilder {

    /**
     * When set, getRootDoc reads entities from this store and ignores the file list; when null,
     * each file path is loaded into a fresh store instead.
     */
    private JomtEntityStore entityStore = null;
    private static final Logger logger = LoggerFactory.getLogger(JudeDoc.class);

    /**
     * Command-line entry point; a new instance hands the raw arguments to the inherited start
     * method.
     */
    public static void main(String args[]) {
        new JudeDoc().start(args);
    }

    /**
     * Must be called before getRootDoc for the store to be used as the entity source.
     */
    public void setEntityStore(JomtEntityStore entstore) {
        entityStore = entstore;
    }

    /**
     * DocImplクラスを初期化（キャッシュのクリア）する
     */
    private void initDocImpls() {
        PackageDocImpl.init();
        ClassDocImpl.init();
        DiagramDocImpl.init();
    }

    @Override
    RootDoc getRootDoc(String[][] opts, ArrayList files) {
        // The caches are cleared before anything is built, so a name lookup during this run cannot
        // return a doc left over from an earlier run.
        initDocImpls();
        // Declared outside the try so the error message can name the file that was being loaded;
        // it stays null when the entity store supplies the entities.
        String path = null;
        try {
            List entities = new ArrayList();
            if (entityStore != null) {
                Iterator it = entityStore.entityIterator();
                while (it.hasNext()) {
                    entities.add(it.next());
                }
            } else {
                for (Iterator itp = files.iterator(); itp.hasNext();) {
                    path = (String) itp.next();
                    // Each file gets its own store, and entities from all files are appended to
                    // one list in file order.
                    JomtEntityStore sp = new JomtEntityStore();
                    sp.load(path);
                    // The current project must be set before readFromJude, because getFullName,
                    // getNestedName and getPackageName compare namespaces against that project's
                    // "ProjectModel" root; with several files, the last one loaded stays current.
                    AppContext.ProjectHolder.setCurrentProject(new JP.co.obnevio.caddies.jomt.jmodel.Project(sp));

                    Iterator it = sp.entityIterator();
                    while (it.hasNext()) {
                        entities.add(it.next());
                    }
                }
            }
            return readFromJude(entities, opts);
        } catch (CancelException ex) {
            // All three catch branches do the same thing: log the exception, report the unreadable
            // path and call exit.
            logger.error("error has occurred.", ex);
            Res.error("main.cant.read", path);
            exit();
        } catch (NonCompatibleException ex) {
            logger.error("error has occurred.", ex);
            Res.error("main.cant.read", path);
            exit();
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            Res.error("main.cant.read", path);
            exit();
        }
        // Reached only through one of the catch branches above.
        return null;
    }

    /**
     * Primitives are matched by name string rather than by identity, so a primitive classifier
     * from a loaded file still matches the JUPrimitive constant of the same name.
     */
    boolean samePrimitive(UClassifier classifier, JUPrimitive um) {
        return classifier.getName().getName().equals(um.getName().getName());
    }

    boolean sameParameterDirectionKind(UParameterDirectionKind k1, UParameterDirectionKind k2) {
        return k1.equals(k2);
    }

    /**
     * Picks the kind of Type in a fixed order: null input gives null, primitives map to Primitive
     * constants, template-parameter classifiers become type variables, anonymous template bindings
     * become parameterized types, and everything else becomes a class doc through getClass.
     */
    Type getType(UClassifier classifier) {
        if (classifier == null) {
            return null;
        }
        // The first name that matches wins; a primitive whose name matches none of these constants
        // is reported as an error and yields null, so callers can receive a null Type.
        if (classifier instanceof JUPrimitive) {
            if (samePrimitive(classifier, JUPrimitive.BOOLEAN)) {
                return Primitive.BOOLEAN;
            } else if (samePrimitive(classifier, JUPrimitive.BYTE)) {
                return Primitive.BYTE;
            } else if (samePrimitive(classifier, JUPrimitive.CHAR)) {
                return Primitive.CHAR;
            } else if (samePrimitive(classifier, JUPrimitive.DOUBLE)) {
                return Primitive.DOUBLE;
            } else if (samePrimitive(classifier, JUPrimitive.FLOAT)) {
                return Primitive.FLOAT;
            } else if (samePrimitive(classifier, JUPrimitive.INT)) {
                return Primitive.INT;
            } else if (samePrimitive(classifier, JUPrimitive.LONG)) {
                return Primitive.LONG;
            } else if (samePrimitive(classifier, JUPrimitive.SHORT)) {
                return Primitive.SHORT;
            } else if (samePrimitive(classifier, JUPrimitive.VOID)) {
                return Primitive.VOID;
            } else if (samePrimitive(classifier, JUPrimitive.BOOL)) {
                return Primitive.BOOL;
            } else if (samePrimitive(classifier, JUPrimitive.DECIMAL)) {
                return Primitive.DECIMAL;
            } else if (samePrimitive(classifier, JUPrimitive.OBJECT)) {
                return Primitive.OBJECT;
            } else if (samePrimitive(classifier, JUPrimitive.SBYTE)) {
                return Primitive.SBYTE;
            } else if (samePrimitive(classifier, JUPrimitive.STRING)) {
                return Primitive.STRING;
            } else if (samePrimitive(classifier, JUPrimitive.UNIT)) {
                return Primitive.UNIT;
            } else if (samePrimitive(classifier, JUPrimitive.ULONG)) {
                return Primitive.ULONG;
            } else if (samePrimitive(classifier, JUPrimitive.USHORT)) {
                return Primitive.USHORT;
            } else if (samePrimitive(classifier, JUPrimitive.SIGNED_CHAR)) {
                return Primitive.SIGNED_CHAR;
            } else if (samePrimitive(classifier, JUPrimitive.UNSIGNED_CHAR)) {
                return Primitive.UNSIGNED_CHAR;
            } else if (samePrimitive(classifier, JUPrimitive.UNSIGNED_SHORT)) {
                return Primitive.UNSIGNED_SHORT;
            } else if (samePrimitive(classifier, JUPrimitive.SHORT_INT)) {
                return Primitive.SHORT_INT;
            } else if (samePrimitive(classifier, JUPrimitive.SIGNED_SHORT_INT)) {
                return Primitive.SIGNED_SHORT_INT;
            } else if (samePrimitive(classifier, JUPrimitive.UNSHORT_INT)) {
                return Primitive.UNSHORT_INT;
            } else if (samePrimitive(classifier, JUPrimitive.SIGNED_INT)) {
                return Primitive.SIGNED_INT;
            } else if (samePrimitive(classifier, JUPrimitive.UNSIGNED_INT)) {
                return Primitive.UNSIGNED_INT;
            } else if (samePrimitive(classifier, JUPrimitive.UNSIGNED_LONG)) {
                return Primitive.UNSIGNED_LONG;
            } else if (samePrimitive(classifier, JUPrimitive.LONG_INT)) {
                return Primitive.LONG_INT;
            } else if (samePrimitive(classifier, JUPrimitive.SIGNED_LONG_INT)) {
                return Primitive.SIGNED_LONG_INT;
            } else if (samePrimitive(classifier, JUPrimitive.UNSIGNED_LONG_INT)) {
                return Primitive.UNSIGNED_LONG_INT;
            } else if (samePrimitive(classifier, JUPrimitive.LONG_DOUBLE)) {
                return Primitive.LONG_DOUBLE;
            } else if (samePrimitive(classifier, JUPrimitive.WCHAR_T)) {
                return Primitive.WCHAR_T;
            } else {
                Res.error("jude type can't convert");
                return null;
            }
        }

        // A classifier owned by a template parameter stands for a type variable of the class that
        // declares that parameter.
        if (classifier.getOwningParameter() != null) {
            // The declaring class is looked up by the converted full name of the classifier's
            // namespace.
            ClassDocImpl cls = ClassDocImpl.getClassDocImpl(
                    JudeDoc.covertToJavaDocString(getFullName(classifier.getNamespace())));
            // The parameter's bound type is converted recursively and used as the bound if a new
            // type variable has to be built.
            UClassifier type = SimpleClassifierTemplateParameter.getType(classifier.getOwningParameter());
            // 所有クラスに同名の型変数があればそれを返し、なければ作成する
            List<TypeVariable> typeVariables = (List<TypeVariable>) cls.getTypeVariables();
            for (TypeVariable typeVariable : typeVariables) {
                if (typeVariable.typeName().equals(classifier.getNameString())) {
                    return typeVariable;
                }
            }
            // Reached only when the declaring class has no variable of that name yet; the new
            // variable uses the nested name and the converted bound.
            return new TypeVariableImpl(JudeDoc.covertToJavaDocString(getNestedName(classifier)), getType(type), cls);
        }

        // A nameless classifier with a template binding is an anonymous binding; only its first
        // binding is used to build the parameterized type.
        if (classifier.getNameString().equals("")
                && !classifier.getTemplateBinding().isEmpty()) {
            UTemplateBinding tb = (UTemplateBinding) classifier.getTemplateBinding().get(0);
            UClassifier template = (UClassifier) tb.getSignature().getTemplate();
            List formals = template.getOwnedTemplateSignature().getOwnedParameters();
            // There is one type argument per formal parameter of the template, in the template's
            // own parameter order, whatever order the substitutions are stored in.
            Type[] typeArguments = new Type[formals.size()];
            List actuals = tb.getParameterSubstition();

            // Example: template Map with formals K and V, where K is bound to class String and V
            // has no substitution, gives arguments [String class doc, WildcardTypeImpl]; an
            // expression actual becomes an Expression built from its text.
            for (int i = 0; i < typeArguments.length; i++) {
                UParameterableElement ae = findActualParameter(actuals, (UTemplateParameter) formals.get(i));
                if (ae instanceof UClassifier) {
                    typeArguments[i] = getType((UClassifier) ae);
                } else if (ae instanceof UExpression) {
                    typeArguments[i] = new Expression(((UExpression) ae).toString());
                } else {
                    typeArguments[i] = new WildcardTypeImpl();
                }
            }

            return new ParameterizedTypeImpl(
                    ClassDocImpl.getClassDocImpl(JudeDoc.covertToJavaDocString(getFullName(template))),
                    typeArguments);
        }
        return getClass(classifier);
    }

    /**
     * Formals are compared by identity; the first substitution for this formal with a non-empty
     * actual list wins, and only its first actual is returned. Null means no usable substitution.
     */
    @SuppressWarnings("unchecked")
    private UParameterableElement findActualParameter(List actuals, UTemplateParameter formal) {
        for (Iterator ites = actuals.iterator(); ites.hasNext();) {
            UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) ites.next();
            if (substitution.getFormal() == formal && !substitution.getActual().isEmpty()) {
                return (UParameterableElement) substitution.getActual().get(0);
            }
        }
        return null;
    }

    /**
     * The package name comes from the enclosing UPackage chain only; since the conversion replaces
     * characters with "_" and never replaces "_", applying it twice gives the same string as once.
     */
    PackageDocImpl getPackage(UClassifier classifier) {
        return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(
                JudeDoc.covertToJavaDocString(prefixPackageNames(classifier, ""))));
    }

    /**
     * Chooses the package of a diagram by its type string; ER diagrams are recognised by class,
     * and all other diagrams use their enclosing packages.
     */
    PackageDocImpl getPackage(UDiagram diagram) {
        // コラボレーション図・シーケンス図、ステートマシン図・アクティビティ図は
        // 図の所属がない場合、関連する要素からパッケージを求める

        String diagramType = diagram.getDiagramType();
        // The cast relies on the diagram type string matching the diagram's class.
        if (diagramType.equals("Collaboration Diagram")
                || diagramType.equals("Sequence Diagram")) {
            return getInteractionPackage((UInteractionDiagram) diagram);
        }
        if (diagramType.equals("StateChart Diagram")
                || diagramType.equals("Activity Diagram")) {
            return getStateChartPackage((UStateChartDiagram) diagram);
        }

        if (diagram instanceof UERDiagram) {
            return getERDiagramPackage((UERDiagram) diagram);
        }
        return PackageDocImpl.getPackageDocImpl(
                JudeDoc.covertToJavaDocString(JudeDoc.covertToJavaDocString(prefixPackageNames(diagram, ""))));

    }

    /**
     * prefixPackageNames collects only the packages above its argument, so starting from the
     * diagram's namespace's namespace leaves out the diagram's owner and that owner's owner.
     */
    private PackageDocImpl getERDiagramPackage(UERDiagram diagram) {
        return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(
                JudeDoc.covertToJavaDocString(prefixPackageNames(diagram.getNamespace().getNamespace(), ""))));
    }

    private PackageDocImpl getStateChartPackage(UStateChartDiagram diagram) {
        // A state chart or activity diagram without a namespace takes its package from the state
        // machine context: the project model maps to the default package "", a package to its own
        // full name, a classifier to its package, and an operation to its owner's package.
        if (diagram.getNamespace() == null) {
            UModelElement context = diagram.getStateMachine().getContext();
            UClassifier c = null;
            if (context instanceof UPackage) {
                if (context == ModelAccess.getProjectModel()) {
                    return PackageDocImpl.getPackageDocImpl("");
                }
                // Seeding with the context's own name makes the package part of its own name; for
                // package b inside package a this gives "a.b".
                return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(
                        JudeDoc.covertToJavaDocString(prefixPackageNames(context, context.getNameString()))));
            } else if (context instanceof UClassifier) {
                c = (UClassifier) context;
            } else if (context instanceof UOperation) {
                c = ((UOperation) context).getOwner();
            }
            return getPackage(c);
        }
        return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(
                JudeDoc.covertToJavaDocString(prefixPackageNames(diagram, ""))));
    }

    private PackageDocImpl getInteractionPackage(UInteractionDiagram diagram) {
        // Without a namespace, the interaction diagram belongs to the package of the
        // collaboration's represented classifier, or, when there is none, to the package of the
        // class owning the represented operation.
        if (diagram.getNamespace() == null) {
            UCollaboration collaboration = diagram.getCollaboration();
            UClassifier c = collaboration.getRepresentedClassifier();
            if (c == null) {
                c = collaboration.getRepresentedOperation().getOwner();
            }
            return getPackage(c);
        }
        return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(
                JudeDoc.covertToJavaDocString(prefixPackageNames(diagram, ""))));
    }

    /**
     * Builds or fetches a class doc that is not an interface, with the enum flag taken from the
     * simple-UML view of the classifier.
     */
    ClassDocImpl getClass(UClassifier c) {
        SimpleClassifier classifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(c);
        return getClass(c, false, classifier.isEnum());
    }

    /**
     * A doc already found under the converted full name is returned as is, whatever flags are
     * passed. Otherwise the doc is built from the package name and the nested name: for class
     * Inner inside class Outer in package p, the lookup key is "p.Outer.Inner", the package is "p"
     * and the doc name is "Outer.Inner".
     */
    ClassDocImpl getClass(UClassifier c, boolean isIntf, boolean isEnum) {
        ClassDocImpl cls = ClassDocImpl.getClassDocImpl(JudeDoc.covertToJavaDocString(getFullName(c)));
        if (cls != null) {
            return cls;
        }

        PackageDocImpl pkg = PackageDocImpl.getPackageDocImpl(
                JudeDoc.covertToJavaDocString(prefixPackageNames(c, "")));
        List diagrams = getDiagrams(c);
        SimpleClassifier classifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(c);
        // Annotation interfaces always become AnnotationTypeDocImpl, ignoring isIntf and isEnum.
        if (classifier.isAnnotationInterface()) {
            return new AnnotationTypeDocImpl(JudeDoc.covertToJavaDocString(getNestedName(c)),
                    Modifier.PUBLIC, false, false, pkg, diagrams);
        }
        return new ClassDocImpl(JudeDoc.covertToJavaDocString(getNestedName(c)),
                Modifier.PUBLIC, isIntf, isEnum, pkg, diagrams);
    }

    private AnnotationDesc[] getAnnotations(UModelElement c) {
        String comment = ClassifierTypes.getAnnotatedValue(c);
        if (comment == null || comment.equals("")) {
            return new AnnotationDesc[0];
        }
        // A newline is the separator, so newlines already in the text split annotations too.
        String splitString = "\n";

        // 次のアノテーション（"@"）の直前のカンマを区切り文字に置き換える
        StringBuilder builder = new StringBuilder();
        // Example: "@A(x=1),@B" becomes "@A(x=1)\n@B" and splits into "@A(x=1)" and "@B"; a comma
        // not followed by "@", as in "@A(x=1,y=2)", is kept.
        for (int i = 0; i < comment.length(); i++) {
            if (comment.charAt(i) == ',' && i + 1 < comment.length() && comment.charAt(i + 1) == '@') {
                builder.append(splitString);
            } else {
                builder.append(comment.charAt(i));
            }
        }
        comment = builder.toString();

        String[] annotations = comment.split(splitString);
        List annos = new ArrayList();
        for (int i = 0; i < annotations.length; i++) {
            // 先頭の"@"を除き、括弧以降を要素値として分離する
            String annotationName = annotations[i].trim().substring(1);
            String elementValues = "";
            if (annotationName.indexOf("(") != -1) {
                elementValues = annotationName.substring(annotationName.indexOf("("), annotationName.length());
                annotationName = annotationName.substring(0, annotationName.indexOf("("));
            }

            // An annotation whose type cannot be found in the model is left out of the result
            // without any message.
            UClassifier annotation = ModelAccess.findClassifier(annotationName);
            if (annotation != null) {
                // getType yields an AnnotationTypeDoc here because getClass builds
                // AnnotationTypeDocImpl for classifiers marked as annotation interfaces.
                AnnotationTypeDoc doc = (AnnotationTypeDoc) getType(annotation);
                AnnotationDesc.ElementValuePair[] pairs
                        = parseElementValuePairs(doc, elementValues);
                annos.add(new AnnotationDescImpl(doc, pairs));
            }
        }

        return (AnnotationDesc[]) annos.toArray(new AnnotationDesc[annos.size()]);
    }

    /**
     * Strips the outer parentheses, splits on commas and pairs each piece with a declared element,
     * either by "name=value" or by position; "" gives no pairs.
     */
    private AnnotationDesc.ElementValuePair[] parseElementValuePairs(
            AnnotationTypeDoc doc,
            String elementValues) {
        if (elementValues.equals("")) {
            return new AnnotationDesc.ElementValuePair[0];
        }

        // 現在はカンマ区切りには対応
        String[] elementValuesArray
                = elementValues.substring(1, elementValues.length() - 1).split(",");

        AnnotationTypeElementDoc[] elements = doc.elements();

        // The pair count is the smaller of the number of values and the number of declared
        // elements, so surplus values are dropped.
        AnnotationDesc.ElementValuePair[] pairs
                = new AnnotationDesc.ElementValuePair[Math.min(
                        elementValuesArray.length, elements.length)];

        // Example: elements [value, count] and "(count=3,x)" give pieces "count=3" and "x"; the
        // first pairs element count with "3", the second has no "=" and falls back to elements[1].
        // Names are compared exactly, with no trimming, so " count=3" also falls back to position.
        for (int i = 0; i < pairs.length && i < elements.length; i++) {
            int index = elementValuesArray[i].indexOf("=");
            AnnotationTypeElementDoc element = null;
            String value = elementValuesArray[i];
            if (index != -1) {
                String name = elementValuesArray[i].substring(0, index);
                value = elementValuesArray[i].substring(index + 1);
                element = findElement(elements, name);
            }
            if (element == null) {
                element = elements[i];
            }

            pairs[i] = new AnnotationDescImpl.ElementValuePairImpl(
                    element, new AnnotationValueImpl(resolveAnnotationValue(value)));
        }
        return pairs;
    }

    /**
     * 名前が一致する要素を返す。見つからない場合は null
     */
    private AnnotationTypeElementDoc findElement(
            AnnotationTypeElementDoc[] elements,
            String name) {
        // Linear scan by exact name; the first match wins.
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].name().equals(name)) {
                return elements[i];
            }
        }
        return null;
    }

    /**
     * A value with a dot is tried as Class.CONSTANT: for "p.Color.RED", the class doc "p.Color" is
     * looked up and its enum constant named "RED" returned. Any other value, or one that finds no
     * class or constant, comes back as the original string, so "3" stays the string "3".
     */
    private Object resolveAnnotationValue(String value) {
        int lastDotIndex = value.lastIndexOf(".");
        if (lastDotIndex != -1) {
            String className = value.substring(0, lastDotIndex);
            String constantName = value.substring(lastDotIndex + 1);
            ClassDocImpl cls = ClassDocImpl.getClassDocImpl(className);
            if (cls != null) {
                for (int i = 0; i < cls.enumConstants().length; i++) {
                    if (cls.enumConstants()[i].name().equals(constantName)) {
                        return cls.enumConstants()[i];
                    }
                }
            }
        }
        return value;
    }

    /**
     * Collects the diagram of each presentation of the classifier, keeping the first occurrence of
     * each diagram and the order of the presentations.
     */
    private List getDiagrams(UClassifier c) {
        List diagrams = new ArrayList();
        List presentations = c.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation p = (IUPresentation) presentations.get(i);
            UDiagram d = p.getDiagram();
            if (!diagrams.contains(d)) {
                diagrams.add(d);
            }
        }
        return diagrams;
    }

    /**
     * Walks the namespace-ownership chain upwards, prefixing the name of every non-empty namespace
     * except the project model, classes included. Only package names get the trailing-space fix:
     * class C in class O in package "p " gives "p_.O.C". The walk stops at the first element with
     * no namespace ownership.
     */
    private String getFullName(UModelElement o) {
        String fullname = o.getNameString();
        UNamespace ns;

        while (o != null && o.getNamespaceOwnership() != null) {
            ns = o.getNamespaceOwnership().getNamespace();
            if (ns != (UModel) AppContext.ProjectHolder.getCurrentProject().doc.getRoot().getNamedEntity("ProjectModel") && ns != null) {
                String name = ns.getNameString();
                if (name.length() > 0) {
                    if (ns instanceof UPackage) {
                        name = fixTrailingSpace(name);
                    }
                    if (fullname.length() > 0) {
                        fullname = name + "." + fullname;
                    } else {
                        fullname = name;
                    }
                }
            }
            o = ns;
        }
        return fullname;
    }

    /**
     * Unlike getFullName, this follows getNamespace and keeps only named UPackage ancestors other
     * than the project model, prepending them to the seed: class C in package b inside package a,
     * seeded with "", gives "a.b". The element's own name is never added unless passed in as the
     * seed.
     */
    private String prefixPackageNames(UModelElement o, String pkgName) {
        UNamespace ns;

        while (o.getNamespace() != null) {
            ns = o.getNamespace();
            if (ns != ModelAccess.getProjectModel() && ns != null) {
                String name = ns.getNameString();
                if (ns instanceof UPackage && name.length() > 0) {
                    if (pkgName.length() > 0) {
                        pkgName = fixTrailingSpace(ns.getNameString()) + "." + pkgName;
                    } else {
                        pkgName = fixTrailingSpace(ns.getNameString());
                    }
                }
            }
            o = ns;
        }
        return pkgName;
    }

    /**
     * Only a single trailing space becomes "_": "p " gives "p_" and "p  " gives "p _".
     */
    private String fixTrailingSpace(String packageName) {
        if (packageName.endsWith(" ")) {
            packageName = packageName.substring(0, packageName.length() - 1) + "_";
        }
        return packageName;
    }

    /**
     * Builds the dotted name of the package's UPackage ancestors, leaving out the project model,
     * then appends the package's own name: package c in b in a gives "a.b.c", and a package
     * directly under the model gives just its own name.
     */
    private String getPackageName(UPackage up) {
        String fullname = "";
        UNamespace ns;
        UModelElement o = up;
        while (o != null && o.getNamespaceOwnership() != null) {
            ns = o.getNamespaceOwnership().getNamespace();
            if (ns != (UModel) AppContext.ProjectHolder.getCurrentProject().doc.getRoot().getNamedEntity("ProjectModel") && ns != null && ns instanceof UPackage) {
                // UModelは省いて最下層のパッケージから処理
                String name = ns.getNameString();
                if (name.length() > 0) {
                    if (fullname.length() > 0) {
                        fullname = fixTrailingSpace(name) + "." + fullname;
                    } else {
                        fullname = fixTrailingSpace(name);
                    }
                }
            }
            o = ns;
        }
        String packageName = null;
        if (fullname.equals("")) { // モデル直下の場合、fullnameは空文字になるので判定
            packageName = fixTrailingSpace(up.getNameString()); // モデル直下はそのままのネーム
        } else {
            // The ancestors are already fixed, so here the trailing-space fix affects only the
            // package's own name at the end.
            packageName = fixTrailingSpace(fullname + "." + up.getNameString());
        }
        return packageName;
    }

    PackageDocImpl getPackage(UPackage up) {
        // Unlike the other getPackage overloads, the name is converted only once here; the result
        // is the same because the conversion never changes "_".
        return PackageDocImpl.getPackageDocImpl(JudeDoc.covertToJavaDocString(getPackageName(up)));
    }

    /**
     * Calls TagImpl.getTagImpl for each tagged value, with the tag name prefixed by "@" and the
     * value body, then sets the raw comment from getComments.
     */
    void setTags(DocImpl doc, UModelElement m) {
        List tags = new ArrayList();
        Iterator itTagVal = m.getTaggedValue().iterator();
        while (itTagVal.hasNext()) {
            UTaggedValue tv = (UTaggedValue) itTagVal.next();
            tags.add(TagImpl.getTagImpl(doc, "@" + tv.getTag().getName(),
                    tv.getValue().getBody()));
        }
        doc.setRawCommentText(getComments(m));
    }

    /**
     * Replaces backslash, newline, slash, colon, comma, semicolon, asterisk, question mark, double
     * quote, "<", ">" and "|" with "_", one character each. Backslash, "*", "?" and "|" are regex
     * metacharacters in a replaceAll pattern, which is why they are replaced in indexOf loops
     * instead. Example: "List<A*>" becomes "List_A__".
     */
    public static String covertToJavaDocString(String text) {
        String result = text;
        int index = result.indexOf("\\");
        while (index != -1) {
            result = result.substring(0, index) + "_" + result.substring(index + 1, result.length());
            index = result.indexOf("\\");
        }
        result = result.replaceAll("\n", "_");
        result = result.replaceAll("/", "_");
        result = result.replaceAll(":", "_");
        result = result.replaceAll(",", "_");
        result = result.replaceAll(";", "_");

        index = result.indexOf("*");
        while (index != -1) {
            result = result.substring(0, index) + "_" + result.substring(index + 1, result.length());
            index = result.indexOf("*");
        }
        index = result.indexOf("?");
        while (index != -1) {
            result = result.substring(0, index) + "_" + result.substring(index + 1, result.length());
            index = result.indexOf("?");
        }

        result = result.replaceAll("\"", "_");
        result = result.replaceAll("<", "_");
        result = result.replaceAll(">", "_");

        index = result.indexOf("|");
        while (index != -1) {
            result = result.substring(0, index) + "_" + result.substring(index + 1, result.length());
            index = result.indexOf("|");
        }
        return result;
    }

    /**
     * 設定でER要素のHTML出力が許可されているか判定する
     * @return 許可されている場合に true
     */
    private boolean hasErElementsPermission() {
        boolean hasPermission = AppContext.ConfigSettings.getBoolean("file.export_html.er_elements.permission");
        return hasPermission;
    }

    @SuppressWarnings("unchecked")
    RootDocImpl readFromJude(List entities, String[][] opts) {
        /*** create doc impl **************************************************/
        Iterator it = entities.iterator();
        // First pass: package docs are made only for packages that contain a classifier somewhere
        // below them. The project model and default schemas are skipped, and so are ER models
        // unless the ER export setting allows them.
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof UPackage) {
                if (o == ModelAccess.getProjectModel()) {
                    continue;
                }
                UPackage up = (UPackage) o;
                if (((SimplePackage) SimpleUmlUtil.getSimpleUml(up)).isDefaultSchema()) {
                    continue;
                }
                // ER要素の出力が許可されていない場合、ER関連のモデルを除外する
                if (o instanceof UModel) {
                    if (SimpleModel.isERDataTypeModel((UModel) o)
                            || SimpleModel.isERModel((UModel) o)
                            || SimpleModel.isERDomainModel((UModel) o)) {
                        if (!hasErElementsPermission()) {
                            continue;
                        }
                    }
                }
                // パッケージを保存するのはクラスが含まれる場合のみでいい
                boolean containsClass = false;
                // getAllOwnedElements is searched until the first classifier is found; a package
                // holding only diagrams or other elements gets no doc from this pass.
                List allOwnedElements = up.getAllOwnedElements();
                Iterator ite = allOwnedElements.iterator();
                while (ite.hasNext()) {
                    Object e = ite.next();
                    if (e instanceof UClassifier) {
                        containsClass = true;
                        break;
                    }
                }
                if (!containsClass) {
                    continue;
                }
                PackageDocImpl pkg = getPackage(up);
                setTags(pkg, up);
            }
        }

        // cls collects the classifiers that pass every filter, in entity order, and all later
        // passes run over this list; diagrams is filled but used only inside this method.
        List cls = new ArrayList();
        List diagrams = new ArrayList();

        /** クラスと図のDocImplを作成する **/
        it = entities.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Anything that is not a plain documentable classifier is skipped; among these, each
            // diagram gets one DiagramDocImpl, which is only created when none exists yet under
            // its converted full name.
            if (!(o instanceof UClassifier)
                    || (o instanceof UClassifierRole)
                    || (o instanceof UUseCase)
                    || (o instanceof USubsystem)
                    || isExcludedElement(o)) {
                if (o instanceof UDiagram) {
                    UDiagram diagram = (UDiagram) o;
                    diagrams.add(diagram);

                    PackageDocImpl pkg = getPackage(diagram);
                    DiagramDocImpl did = DiagramDocImpl.getDiagramDocImpl(
                            JudeDoc.covertToJavaDocString(getFullName(diagram)));
                    if (did == null) {
                        new DiagramDocImpl(JudeDoc.covertToJavaDocString(getNestedName(diagram)), pkg, diagram);
                    }
                }
                continue;
            }

            UClassifier c = (UClassifier) o;
            // Further classifiers are dropped: ER data types, domains and ER entities when ER
            // export is not allowed, external entities, data stores, requirements, test cases,
            // anonymous bindings, classifiers without namespace ownership and type-parameter
            // classifiers. The last test groups as (empty name && has binding), because && binds
            // tighter than ||.
            if ((!hasErElementsPermission()
                    && (ClassifierTypes.isERDataType(c)
                    || ClassifierTypes.isDomain(c)
                    || (c instanceof EREntity)))
                    || ClassifierTypes.isExternalEntity(c)
                    || ClassifierTypes.isDataStore(c)
                    || ClassifierTypes.isRequirement(c)
                    || ClassifierTypes.isTestCase(c)
                    || isAnonymousTemplateBinding(c)
                    || c.getNamespaceOwnership() == null
                    || c.getOwningParameter() != null
                    || c.getNameString().equals("")
                    && !c.getTemplateBinding().isEmpty()) {
                continue;
            }

            cls.add(c);
            PackageDocImpl pkg = getPackage(c);

            // The interface flag comes from the "interface" stereotype, while the enum and
            // annotation flags come from the simple-UML view of the classifier.
            boolean isIntf = SimpleModelElement.containsSpecifiedStereotype(c, "interface");
            boolean isEnum = ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(c)).isEnum();
            boolean isAnnoDecl = ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(c)).isAnnotationInterface();
            int javaModifier = getModifierJava(c);

            // A doc already found under the same full name is reused and only gets its tags and
            // comment set again.
            ClassDocImpl cld = ClassDocImpl.getClassDocImpl(JudeDoc.covertToJavaDocString(getFullName(c)));

            if (cld == null) {
                List dgr = getDiagrams(c);
                if (isAnnoDecl) {
                    cld = new AnnotationTypeDocImpl(
                            JudeDoc.covertToJavaDocString(getNestedName(c)),
                            javaModifier, false, false, pkg, dgr);
                } else {
                    cld = new ClassDocImpl(
                            JudeDoc.covertToJavaDocString(getNestedName(c)),
                            javaModifier, isIntf, isEnum, pkg, dgr);
                }
            }
            setTags(cld, c);
        }

        /*** set external data ************************************************/
        Map clazzs = new HashMap();
        it = cls.iterator();
        while (it.hasNext()) {
            UClassifier c = (UClassifier) it.next();
            ClassDocImpl cld = getClass(c);
            if (logger.isDebugEnabled() && cld == null && c != null) {
                logger.debug("cls==null: c ={} c.fullName ={}", c.getNameString(), getFullName(c));
            }
            if (c.getOwnedTemplateSignature() != null) {
                Iterator ite = c.getOwnedTemplateSignature().getOwnedParameters().iterator();
                while (ite.hasNext()) {
                    UTemplateParameter p = (UTemplateParameter) ite.next();
                    TypeVariableImpl tv = new TypeVariableImpl(p.getNameString(), null, cld);
                    cld.addTypeVariable(tv);
                    clazzs.put(p, tv);
                }
            }

            // Nesting is recorded only when the enclosing classifier is itself in cls; otherwise
            // the class stays top-level in the docs.
            if (c.getNamespace() instanceof UClassifier
                    && cls.contains(c.getNamespace())) {
                ClassDocImpl clazz = getClass((UClassifier) c.getNamespace());
                clazz.addInnerClass(cld);
                cld.setOuterClass(clazz);
            }
        }
        it = cls.iterator();
        // fors maps each member doc to the model element it came from; the last pass uses it to
        // find the annotations of each field.
        Map fors = new HashMap();
        while (it.hasNext()) {
            UClassifier c = (UClassifier) it.next();
            ClassDocImpl cld = getClass(c);
            if (logger.isDebugEnabled() && cld == null && c != null) {
                logger.debug("cls==null: c ={} c.fullName ={}", c.getNameString(), getFullName(c));
            }

            if (c.getOwnedTemplateSignature() != null) {
                Iterator ite = c.getOwnedTemplateSignature().getOwnedParameters().iterator();
                while (ite.hasNext()) {
                    UTemplateParameter p = (UTemplateParameter) ite.next();
                    UClassifier uc = SimpleClassifierTemplateParameter.getType(p);
                    ((TypeVariableImpl) clazzs.get(p)).setType(getType(uc));
                }
            }

            // A supertype with the "interface" stereotype is added as an interface; any other
            // classifier supertype becomes the superclass, so with several such generalizations
            // the last one processed wins. Anonymous bindings are never set as superclass.
            Iterator gens = c.getGeneralizations().iterator();
            while (gens.hasNext()) {
                UGeneralization g = (UGeneralization) gens.next();
                UGeneralizableElement s = g.getSupertype();
                if (!(s instanceof UClassifier)
                        || (s instanceof UClassifierRole)
                        || (s instanceof UUseCase)) {
                    continue;
                }
                boolean isInf = SimpleModelElement.containsSpecifiedStereotype(s, "interface");
                if (isInf) {
                    cld.addInterface(getClass((UClassifier) s, true, false));
                } else if (!isAnonymousTemplateBinding(s)) {
                    cld.setSuperClass(getClass((UClassifier) s));
                }
            }

            // Only usage dependencies count, and only their first supplier; it becomes an
            // implemented interface when it is a classifier with the "interface" stereotype other
            // than the class itself.
            Iterator u2s = c.getClientDependencys().iterator();
            while (u2s.hasNext()) {
                UDependency dep = (UDependency) u2s.next();
                List s2s = dep.getSupplier();
                if (s2s == null || s2s.isEmpty()) {
                    continue;
                }
                UModelElement supplier = (UModelElement) s2s.get(0);
                if (!(dep instanceof UUsage)
                        || !(supplier instanceof UClassifier)
                        || (supplier instanceof UClassifierRole)
                        || (supplier instanceof UUseCase)) {
                    continue;
                }
                // 自己参照と、interfaceステレオタイプを持たないサプライヤは除外する
                UClassifier s = (UClassifier) supplier;
                if ((s == c)
                        || isAnonymousTemplateBinding(s)
                        || !SimpleModelElement.containsSpecifiedStereotype(s, "interface")) {
                    continue;
                }
                cld.addInterface(getClass(s, true, false));
            }

        }
        it = cls.iterator();
        while (it.hasNext()) {
            UClassifier classifier = (UClassifier) it.next();
            // UClassifierであってもInterfaceやenumの場合あり
            ClassDocImpl cld = getClass(classifier);

            // Each association end of the classifier yields a field for the opposite end, named
            // after that end, when isDocumentableAssociationEnd accepts it.
            Iterator ass = classifier.getAssociationEnds().iterator();
            while (ass.hasNext()) {
                UAssociationEnd oae = (UAssociationEnd) ass.next();
                UAssociationEnd ae = SimpleAssociationEnd.getOppositeAssociationEnd(oae);
                if (!isDocumentableAssociationEnd(ae)) {
                    continue;
                }
                Type type = null;
                SimpleAssociationEnd sae = new SimpleAssociationEnd(null, ae);
                if (sae.isTypeUndefined()) {
                    // 型が未定義の場合は未定義型を設定する
                    type = Primitive.UNDEFINED;
                } else {
                    type = getType(ae.getType());
                }
                // Array-ness comes from the end's type modifier only; a fresh default multiplicity
                // is passed instead of the end's own.
                type = ArrayType.getArrayType(type,
                        ae.getTypeModifier(), new UMultiplicity());
                String name = ae.getNameString();
                FieldDocImpl fld = new FieldDocImpl(name, getModifierJava(ae), false, type, cld);
                setTags(fld, ae);
                cld.addMember(fld);
                fors.put(fld, ae);
            }

            Iterator attrs = classifier.getStructuralFeatures().iterator();
            while (attrs.hasNext()) {
                Object attr = attrs.next();
                if (attr instanceof UAttribute) {
                    UAttribute atb = (UAttribute) attr;
                    // replace new line character
                    UName name = atb.getName();
                    name.setLabel(JudeDoc.covertToJavaDocString(name.getName()));
                    atb.setName(name);
                    int java_modifier = getModifierJava(atb);
                    SimpleAttribute sa = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(atb);
                    // An attribute flagged as an enum constant inside an enum is typed as the
                    // owning enum rather than as its declared type.
                    boolean isEnumConstant = ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(atb.getOwner())).isEnum() && sa.isEnumConstant();
                    Type type = getType(isEnumConstant ? atb.getOwner() : atb.getType());

                    UMultiplicity multi = atb.getMultiplicity();
                    // A missing multiplicity is replaced with a default one before the array type
                    // is worked out.
                    type = ArrayType.getArrayType(type, atb.getTypeModifier(), multi == null ? new UMultiplicity() : multi);
                    FieldDocImpl fld = new FieldDocImpl(
                            JudeDoc.covertToJavaDocString(atb.getName().getName()),
                            java_modifier, isEnumConstant, type, cld);
                    setTags(fld, atb);
                    cld.addMember(fld);
                    fors.put(fld, atb);
                }
            }

            Iterator ops = classifier.getBehavioralFeatures().iterator();
            while (ops.hasNext()) {
                Object op = ops.next();
                if (!(op instanceof UOperation)) {
                    continue;
                }
                UOperation opr = (UOperation) op;
                // Parameters of kind RETURN set the return type, and all others become parameters
                // in their model order; with several RETURN parameters the last one wins.
                List params = new ArrayList();
                Type return_type = null;
                for (Iterator itp = opr.getParameters().iterator(); itp.hasNext();) {
                    UParameter parm = (UParameter) itp.next();
                    Type type = getType(parm.getType());
                    // For JUParameter, a return parameter takes its array form from the
                    // operation's type modifier, and any other parameter from its own.
                    if (parm instanceof JUParameter) {
                        UMultiplicity multi = ((JUParameter) parm).getMultiplicity();
                        if (((JUParameter) parm).getKind().equals(UParameterDirectionKind.RETURN)) {
                            type = ArrayType.getArrayType(type, opr.getTypeModifier(), multi == null ? new UMultiplicity() : multi);
                        } else {
                            type = ArrayType.getArrayType(type, parm.getTypeModifier(), multi == null ? new UMultiplicity() : multi);
                        }
                    }
                    if (sameParameterDirectionKind(
                            parm.getKind(), UParameterDirectionKind.RETURN)) {
                        return_type = type;
                    } else {
                        String name = JudeDoc.covertToJavaDocString(parm.getName().getName());
                        ParameterImpl p = new ParameterImpl(type, name);
                        params.add(p);
                    }
                }
                Parameter[] parameters = (Parameter[]) params.toArray(new Parameter[params.size()]);
                String op_name = JudeDoc.covertToJavaDocString(opr.getName().getName());
                int modifier = getOperationModifiers(opr);

                ExecutableMemberDocImpl m = null;

                // The member kind is chosen in order: an operation of an annotation interface
                // becomes an element doc; with no return parameter and a name equal to the class
                // name or "~" plus it, a constructor (flagged when it starts with "~"); otherwise
                // a method. For class Foo, "Foo" with no return is a constructor, "~Foo" a flagged
                // constructor, and "Foo" returning int a method.
                if (((SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier)).isAnnotationInterface()) {
                    m = new AnnotationTypeElementDocImpl(
                            op_name, modifier, parameters,
                            return_type, ClassDocImpl.NO_EXCEPTIONS, cld);
                } else if (return_type == null
                        && (op_name.equals(classifier.getNameString())
                        || op_name.equals("~" + classifier.getNameString()))) {
                    m = new ConstructorDocImpl(
                            modifier, parameters, ClassDocImpl.NO_EXCEPTIONS, cld,
                            op_name.startsWith("~"));
                } else {
                    m = new MethodDocImpl(
                            op_name, modifier, parameters, return_type,
                            ClassDocImpl.NO_EXCEPTIONS, cld);
                }

                setTags(m, opr);

                cld.addMember(m);
                fors.put(m, opr);
            }
        }

        // Annotations come last, after every class doc and member exists, so the getType lookups
        // in getAnnotations can find them; only classes and their fields receive annotations here.
        it = cls.iterator();
        while (it.hasNext()) {
            UClassifier c = (UClassifier) it.next();
            ClassDocImpl cld = getClass(c);
            cld.setAnnotationDescs(getAnnotations(c));
            for (int i = 0; i < cld.fields().length; i++) {
                FieldDocImpl fld = (FieldDocImpl) cld.fields()[i];
                fld.setAnnotationDescs(getAnnotations((UFeature) fors.get(fld)));
            }

        }
        // The RootDocImpl is built from the options alone; none of the docs created above are
        // passed to it directly.
        return new RootDocImpl(opts);
    }

    /**
     * 名前が空でテンプレート束縛を持つ分類子か判定する
     */
    private boolean isAnonymousTemplateBinding(UElement e) {
        // Matches the anonymous-binding test used in getType and in the filters of readFromJude:
        // an empty name with at least one template binding.
        if (e instanceof UClassifier) {
            UClassifier c = (UClassifier) e;
            return c.getNameString().equals("")
                    && c.getTemplateBinding().size() != 0;
        }
        return false;
    }

    private boolean isExcludedElement(Object o) {
        // Non-model objects are never excluded by this test.
        if (o instanceof UModelElement) {
            // アクティビティクラスとサブプロセスは除外する
            return AtlieTags.isActivityClass((UModelElement) o)
                    || AtlieTags.isSubProcess((UModelElement) o);
        } else {
            return false;
        }
    }

    /**
     * Like getFullName, but it skips package namespaces and applies no trailing-space fix, so it
     * gives the class path within its package: "p.Outer.Inner" has nested name "Outer.Inner". A
     * type-parameter classifier keeps just its own name.
     */
    private String getNestedName(UModelElement o) {
        String fullname = o.getNameString();
        UNamespace ns;

        if (o instanceof UClassifier
                && ((UClassifier) o).getOwningParameter() != null) {
            return fullname;
        }

        while (o != null && o.getNamespaceOwnership() != null) {
            ns = o.getNamespaceOwnership().getNamespace();
            if (ns != (UModel) AppContext.ProjectHolder.getCurrentProject().doc.getRoot().getNamedEntity("ProjectModel") && ns != null
                    && !(ns instanceof UPackage)) {
                String name = ns.getNameString();
                if (name.length() > 0) {
                    if (fullname.length() > 0) {
                        fullname = ns.getNameString() + "." + fullname;
                    } else {
                        fullname = ns.getNameString();
                    }
                }
            }
            o = ns;
        }
        return fullname;
    }

    /**
     * get the model element's comments. When hyperlink HTML export is enabled
     * and hyperlinks exist, a link block is appended.
     * @param o the UML model element
     * @return the comments text
     */
    String getComments(UModelElement o) {
        // The definition body is the base text; when links are added, ".<br/>" separates it from
        // the link block.
        String comments = o.getDefinition().getBody();
        if (isHyperlinkExportEnabled() && hasHyperlinks(o)) {
            return comments + ".<br/>" + buildHyperlinkHtml(o);
        }
        return comments;
    }

    /**
     * check if hyperlink HTML export is enabled in config
     * @return true if enabled
     */
    private boolean isHyperlinkExportEnabled() {
        return AppContext.ConfigSettings.getBoolean("file.export_hyperlink_in_html");
    }

    /**
     * check if the model element has any hyperlinks
     * @param o the UML model element
     * @return true if hyperlinks exist
     */
    private boolean hasHyperlinks(UModelElement o) {
        List hyperlinks = HyperlinkUtil.getHyperlinks(o);
        return !hyperlinks.isEmpty();
    }

    /**
     * build HTML for hyperlinks section
     * @param o the UML model element
     * @return HTML string for hyperlinks
     */
    private String buildHyperlinkHtml(UModelElement o) {
        // hasHyperlinks has already been checked by getComments, but an empty list still gives ""
        // here.
        List hyperlinks = HyperlinkUtil.getHyperlinks(o);

        if (hyperlinks.isEmpty()) {
            return "";
        }

        StringBuilder html = new StringBuilder();
        html.append("<b>Hyperlinks:</b><ul>");

        // Each hyperlink produces one list item; a type other than url, file or model leaves an
        // empty item.
        for (java.util.Iterator it = hyperlinks.iterator(); it.hasNext();) {
            Hyperlink h = (Hyperlink) it.next();
            html.append("<li>");

            String type = h.getType();
            if ("url".equals(type)) {
                // URL type - generate href link
                String hyperlinkName = h.getName();
                // A URL that reads as a javascript: URL is written as escaped text, never as a
                // clickable link.
                if (isScriptUrl(hyperlinkName)) {
                    html.append(escapeHtml(hyperlinkName));
                } else {
                    html.append("<a href=\"").append(escapeHtml(hyperlinkName)).append("\" target=\"_blank\">")
                            .append(escapeHtml(hyperlinkName)).append("</a>");
                }
            } else if ("file".equals(type)) {
                // FILE type - use Hyperlink.getPath()
                String fullPath = h.getPath() != null && !h.getPath().isEmpty()
                        ? h.getPath() + "/" + h.getName()
                        : h.getName();
                html.append("<a href=\"file://").append(escapeHtml(fullPath)).append("\" target=\"_blank\">")
                        .append(escapeHtml(fullPath)).append("</a>");
            } else if ("model".equals(type)) {
                // MODEL type - use Hyperlink.getHyperlinkPath() and getHyperlinkName()
                String modelPath = h.getHyperlinkPath();
                String hyperlinkName = h.getHyperlinkName();
                // Model links are plain text, "path::name" when a path is present, with no anchor.
                if (modelPath != null && !modelPath.isEmpty()) {
                    html.append(escapeHtml(modelPath + "::" + hyperlinkName));
                } else {
                    html.append(escapeHtml(hyperlinkName));
                }
            }

            html.append("</li>");
        }

        html.append("</ul>");
        return html.toString();
    }

    /**
     * Escapes the five HTML-special characters; null becomes the text "null". Example: a"b<c
     * becomes a&quot;b&lt;c.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Every character at or below space, including spaces and control characters, is dropped
     * before a case-insensitive prefix test using the root locale, so " Java Script:void(0)"
     * counts as a script URL.
     */
    private static boolean isScriptUrl(String url) {
        if (url == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (ch > ' ') {
                sb.append(ch);
            }
        }
        return sb.toString().toLowerCase(java.util.Locale.ROOT).startsWith("javascript:");
    }

    /**
     * Visibility comes from the classifier's namespace ownership, abstract adds ABSTRACT and leaf
     * adds FINAL.
     */
    protected int getModifierJava(UClassifier c) {
        int java_modifier = getVisibilityModifier(c.getNamespaceOwnership().getVisibility());

        if (c.isAbstract()) {
            java_modifier |= Modifier.ABSTRACT;
        }
        if (c.isLeaf()) {
            java_modifier |= Modifier.FINAL;
        }

        return java_modifier;
    }

    /**
     * Starts from the feature modifiers; a frozen attribute adds FINAL, while an enum constant
     * that is not frozen has its modifiers replaced outright by public static final.
     */
    protected int getModifierJava(UAttribute atb) {
        SimpleAttribute sa = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(atb);
        SimpleClassifier owner = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(atb.getOwner());
        int jm = getModifierJava((UFeature) atb);
        if (atb.getChangeable().equals(UChangeableKind.FROZEN)) {
            jm |= Modifier.FINAL;
        } else if (owner.isEnum() && sa.isEnumConstant()) {
            jm = Modifier.FINAL | Modifier.PUBLIC | Modifier.STATIC;
        }
        return jm;
    }

    /**
     * Any concurrency other than sequential adds SYNCHRONIZED; abstract and leaf add ABSTRACT and
     * FINAL.
     */
    private int getOperationModifiers(UOperation o) {
        int java_modifier = getModifierJava(o);

        if (o.isAbstract()) {
            java_modifier |= Modifier.ABSTRACT;
        }
        if (!o.getConcurrency().equals(UCallConcurrencyKind.SEQUENTIAL)) {
            java_modifier |= Modifier.SYNCHRONIZED;
        }
        if (o.isLeaf()) {
            java_modifier |= Modifier.FINAL;
        }

        return java_modifier;
    }

    /**
     * Classifier scope adds STATIC to the visibility modifier.
     */
    protected int getModifierJava(UFeature f) {
        int java_modifier = getVisibilityModifier(f.getVisibility());
        if (f.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            java_modifier |= Modifier.STATIC;
        }
        return java_modifier;
    }

    /**
     * For association ends the target scope, not an owner scope, decides STATIC.
     */
    protected int getModifierJava(UAssociationEnd ae) {
        int java_modifier = getVisibilityModifier(ae.getVisibility());
        if (ae.getTargetScope().equals(UScopeKind.CLASSIFIER)) {
            java_modifier |= Modifier.STATIC;
        }
        return java_modifier;
    }

    /**
     * Starts from PUBLIC, so a kind matching none of the four checks stays public; package
     * visibility gives 0, meaning no access modifier.
     */
    private int getVisibilityModifier(UVisibilityKind visibility) {
        int java_modifier = Modifier.PUBLIC;
        if (visibility.equals(UVisibilityKind.PUBLIC)) {
            java_modifier = Modifier.PUBLIC;
        }
        if (visibility.equals(UVisibilityKind.PROTECTED)) {
            java_modifier = Modifier.PROTECTED;
        }
        if (visibility.equals(UVisibilityKind.PRIVATE)) {
            java_modifier = Modifier.PRIVATE;
        }
        if (visibility.equals(UVisibilityKind.PACKAGE)) {
            java_modifier = 0;
        }
        return java_modifier;
    }

    /**
     * An end is documented only when it exists, has a non-empty name, is not derived and is not
     * marked "non navigable".
     */
    private boolean isDocumentableAssociationEnd(UAssociationEnd associationEnd) {
        if (associationEnd == null || associationEnd.getNameString().equals("")) {
            return false;
        } else if (SimpleModelElement.isDerivedElement(associationEnd)) {
            return false;
        } else if (associationEnd.getNavigableType().equals("non navigable")) {
            return false;
        }
        return true;
    }
}
