/*
 * Turns UML classifiers from an entity store into source files. getExportableClassifiers picks the
 * candidates, export writes one file per chosen classifier, and subclasses supply the
 * language-specific pieces through abstract hooks such as generateFileContent, getHeaderSource and
 * the collection type getters. A single list of imports is passed through the builders while a
 * file is generated: addReferencedPackage adds the top-level containers of referenced classifiers
 * in other packages, getAssociationEndType adds collection import names as strings, and
 * buildImportStatements later turns both kinds into import lines. Field declarations, enum
 * constants, extends and implements clauses, Javadoc blocks and default return statements are
 * built here as strings joined with the platform line separator. The entity store must be set
 * before any method that iterates it or resolves the project model is called.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;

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
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTags;

/**
 * ソースをJavaで書きだすためのExporterクラスです。
 */
public abstract class JavaSourceExporter {
    /**
     * Records each output path and any error raised while closing the streams of a file.
     */
    private static final Logger logger =
            LoggerFactory.getLogger(JavaSourceExporter.class);


    /**
     * Holds every model element that is exported; it stays null after the no-argument constructor,
     * and entityIterator() in the two classifier-listing methods would then throw
     * NullPointerException until a subclass assigns it.
     */
    protected EntityStore entityStore = null;

    /**
     * Platform line separator that ends every generated line; appendIndented also uses it as the
     * split pattern, and exportFiles rewrites every line ending to it when the file is written.
     */
    protected static final String lineSeparator =
        System.getProperty("line.separator");

    /**
     * デフォルトコンストラクタです。
     */
    public JavaSourceExporter() {
        // Leaves entityStore null, so a subclass must assign the store before anything is
        // exported.
        super();
    }

    /**
     * エンティティストアを指定して生成します。
     *
     * @param store エンティティストア
     */
    public JavaSourceExporter(JomtEntityStore store) {
        super();
        // The store is kept only through the general EntityStore type, because every later use
        // needs only entityIterator and ModelAccess lookups.
        entityStore = store;
    }

    /**
     * EntityStore から Export 可能な Classifier を抽出します。
     *
     * @return Classifier のリスト
     */
    public List getExportableClassifiers() {
        // Collects, in the store's iteration order, the classifiers a user may pick for export:
        // each must be owned directly by a UPackage, must not be anonymous bound, and must pass
        // isExportable.
        List result = new ArrayList();
        Iterator elements = entityStore.entityIterator();
        while (elements.hasNext()) {
            Object o = elements.next();

            if (o instanceof UClassifier) {
                UClassifier exportTarget = (UClassifier) o;
                // isNested is true whenever the namespace is not a UPackage, so a classifier with
                // a null namespace is also counted as nested and left out.
                boolean isNestedElement = isNested(exportTarget);
                boolean isInstance =
                    ClassifierTypes.isAnonymousBound(exportTarget);
                // isExportable is only consulted for classifiers that reach this point; it rejects
                // the kinds described on it below.
                boolean exportable = isExportable(exportTarget);
                if (!isNestedElement && !isInstance && exportable) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /**
     * Decides by element kind alone. It returns false for classifiers that ActivityTags marks as
     * data store or external process, for artifacts, components, nodes and use cases, and for the
     * data store, external entity, requirement and test case kinds of ClassifierTypes; every other
     * classifier is accepted. isExportableEnd also calls it on the type of an association end, so
     * fields are never generated for references to these kinds.
     */
    private boolean isExportable(UClassifier classifier) {
        boolean isDataStore = ActivityTags.isDataStore(classifier);
        boolean isExternalProcess = ActivityTags.isExternalProcess(classifier);
        if (isDataStore || isExternalProcess) {
            return false;
        }

        boolean artifact = (classifier instanceof UArtifact);
        boolean component = (classifier instanceof UComponent);
        boolean node = classifier instanceof UNode;
        boolean useCase = classifier instanceof UUseCase;
        boolean dataStore = ClassifierTypes.isDataStore(classifier);
        boolean externalEntity = ClassifierTypes.isExternalEntity(classifier);
        boolean requirement = ClassifierTypes.isRequirement(classifier);
        boolean testCase = ClassifierTypes.isTestCase(classifier);
        if (artifact || component || node || useCase || dataStore
                || externalEntity || requirement || testCase) {
            return false;
        }

        return true;
    }

    /**
     * ソースコードファイルを出力します。
     *
     * @param base 基準となるディレクトリ名
     * @param exportTargets Export対象の Classifier のリスト
     * @throws IOException 入出力エラーの場合
     */
    public void export(String base, List exportTargets) throws IOException {
        // All the work is delegated to exportFiles; base may end with or without a slash, because
        // exportFiles normalizes it.
        exportFiles(base, exportTargets);
    }

    /**
     * 指定された文字列が、ファイルに使えない文字を含む場合に、適切なファイル名を返します。<br>
     *
     * @param pathname
     * @return 適切なファイル名を返します。<br>
     * 使えない文字を含まない場合は、与えられた文字列をそのまま返します。
     */
    public static String toLegalPathName(String pathname) {
        // Every class name, field name and package segment in this class passes through this
        // single conversion, so a change here changes both file paths and generated identifiers.
        return JomtUtilities.getLegalPathName(pathname);
    }


    String getOutputPath(String base, UClassifier classifier) {
        // Precondition: the classifier's namespace must be a UPackage, or this cast throws
        // ClassCastException; exportFiles only reaches here for classifiers that were passed in
        // from the caller's list.
        UPackage owningPackage = (UPackage) classifier.getNamespace();
        String packageName = getPackageName(owningPackage);
        toLegalPathName(packageName);
        // Example: with base "/out/", package "a.b", class "Foo" and an extension of ".java" from
        // getFileExtension, the path becomes "/out/a/b/Foo.java"; a classifier in the project
        // model has package name "", so its file goes straight into base.
        String path = base + packageName.replace('.', '/');
        File file = new File(path);
        // The result of mkdirs is not checked; if the directories cannot be made, the failure
        // appears later as an IOException when FileOutputStream opens the path.
        file.mkdirs();
        String outputPath = path + "/" + getClassName(classifier)
                          + getFileExtension();
        return outputPath;
    }

    void exportFiles(String base, List classifiers) throws IOException {
        // The loop runs over the top-level list from the store and not over the caller's list, so
        // files are written in store order, and an entry of the caller's list that is not in the
        // top-level list is silently skipped.
        List exportableClassifiers = getExportableTopLevelClassifiers();
        // The slash is needed because getOutputPath joins base and package path by plain
        // concatenation; for example "out" becomes "out/" and the file lands in "out/a/b".
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        Iterator classes = exportableClassifiers.iterator();
        while (classes.hasNext()) {
            UClassifier uml_class = (UClassifier) classes.next();
            UNamespace ns = uml_class.getNamespace();
            // Membership is tested with List.contains, that is by equals; the full top-level list
            // is still passed to generateFileContent so that the generator can see every
            // exportable classifier, not only the selected ones.
            if (!classifiers.contains(uml_class)) {
                continue;
            }
            // A new list is made for every file so that references found while generating one
            // class do not leak into the imports of the next.
            List referencedPackages = new ArrayList();
            StringBuilder buff = new StringBuilder();
            // Precondition: each selected classifier must be owned directly by a UPackage, since
            // its namespace is cast here and again in getOutputPath; getExportableClassifiers only
            // returns classifiers that meet this.
            buff.append(generateFileContent(uml_class, exportableClassifiers,
                                            referencedPackages, (UPackage) ns));
            String content = buff.toString();

            LineNumberReader lnr = null;
            BufferedReader br = null;
            BufferedWriter bw = null;

            try {
                // The generated text is read back one line at a time so that every line ending,
                // including the bare "\n" that buildJavadoc and getTaggedValueComment insert, is
                // replaced by lineSeparator.
                lnr = new LineNumberReader(new StringReader(content));
                br = new BufferedReader(lnr);

                // getOutputPath also creates the package directories, so they exist before the
                // writer opens the file.
                String path = getOutputPath(base, uml_class);
                logger.info("file: {}", path);

                // Encoding choice: when the setting is missing or "<Default>", the platform
                // default charset is used; any other value is taken as a charset name, and an
                // unknown name makes openWriter throw an IOException that leaves exportFiles and
                // stops the remaining files.
                String javaCharSet = AppContext.ConfigSettings.getString("file.export_java_char_set.selected");
                if(javaCharSet != null) {
                	if(javaCharSet.equals("<Default>")) {
                		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
                	} else {
                		bw = openWriter(path, javaCharSet);
                	}
                } else {
                	bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
                }
                // readLine treats "\n", "\r" and "\r\n" alike, so for example the text " * a\n *
                // b" is written as two lines, each ending with lineSeparator, and the last line
                // also gets a trailing separator.
                String line = br.readLine();

                while (line != null) {
                    bw.write(line + lineSeparator);
                    line = br.readLine();
                }
                // Closing here flushes the buffer inside the try, so a write or flush failure
                // reaches the caller as IOException, whereas failures while closing in the finally
                // block are only logged.
                bw.close();
            } catch (EOFException eofEx) {
                logger.error("error has occurred", eofEx);
            } finally {
                // Each stream is closed in its own try so that a failure closing one still lets
                // the others close; these failures are logged and never rethrown.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception ignore) {
                        logger.error("error has occurred", ignore);
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ignore) {
                        logger.error("error has occurred", ignore);
                    }
                }
                if (lnr != null) {
                    try {
                        lnr.close();
                    } catch (Exception ignore) {
                        logger.error("error has occurred", ignore);
                    }
                }
            }
        }
    }

    /**
     * EntityStore から Export 可能なトップレヴェル Classifier を抽出します。
     *
     * @return トップレヴェル Classifier のリスト
     */
    protected List getExportableTopLevelClassifiers() {
        // Unlike getExportableClassifiers, this keeps nested classifiers and skips the
        // isExportable test: it drops only anonymous bound classifiers and those that have an
        // owning parameter. exportFiles uses the result both as the loop source and as the list
        // handed to generateFileContent.
        List result = new ArrayList();
        Iterator elements = entityStore.entityIterator();
        while (elements.hasNext()) {
            Object o = elements.next();

            if ((o instanceof UClassifier)
                    && !ClassifierTypes.isAnonymousBound((UClassifier) o)) {
                if (((UClassifier) o).getOwningParameter() == null) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /**
     * 参照しているClassifierが異なるパッケージに属する場合、そのトップレヴェルのコンテナをリストに追加します。<br>
     *
     * ただし、インポートが必要なコンテナがすでにリストに含まれている場合は、何もせず返します。<br>
     *
     * @param referencedPackages インポートの必要なコンテナ名のリスト
     * @param owner 評価対象のClassifier
     * @param supplier 評価元のClassifier
     */
    void addReferencedPackage(List referencedPackages, UClassifier owner,
                              UClassifier supplier) {
        // Nothing is added for a missing owner or supplier, for a classifier that refers to
        // itself, or for a supplier without a namespace, because no import can be formed for
        // these.
        if (owner == null || supplier == null || owner == supplier ||
            supplier.getNamespace() == null) {
            return;
        }

        UNamespace ownerPackage = getOwningPackage(owner);
        UNamespace controllerPackage = getOwningPackage(supplier);
        // Whether two packages count as the same owner is decided by the subclass through
        // isSameOwner; when they do, the reference needs no import.
        if (isSameOwner(ownerPackage, controllerPackage)) {
            return;
        }

        // For a supplier nested as p.Outer.Inner the container added is Outer, so the import names
        // the outer type; the contains check keeps each container in the list only once.
        UNamespace toplevelNamespace = getTopLevelNamespace(supplier);
        if (toplevelNamespace != null
            && !referencedPackages.contains(toplevelNamespace)) {
            referencedPackages.add(toplevelNamespace);
        }
    }

    /**
     * Climbs the namespace chain from the classifier until the parent is its owning package.
     * Example: for Inner inside Outer inside package p, Inner's parent is Outer and Outer's parent
     * is p, so Outer is returned; for a classifier placed directly in p, the classifier itself is
     * returned.
     */
    private UNamespace getTopLevelNamespace(UClassifier classifier) {
        UNamespace owningPackage = getOwningPackage(classifier);
        UNamespace result = classifier;
        while (true) {
            UNamespace nameSpace = result.getNamespace();
            if (nameSpace == owningPackage) {
                return result;
            } else {
                result = nameSpace;
            }
        }
    }

    /**
     * Skips any enclosing classifiers and returns the nearest enclosing UPackage, or null when the
     * chain ends without one.
     */
    private UNamespace getOwningPackage(UClassifier classifier) {
        UNamespace nameSpace = classifier.getNamespace();
        while (nameSpace != null && !(nameSpace instanceof UPackage)) {
            nameSpace = nameSpace.getNamespace();
        }
        return nameSpace;
    }

    /**
     * クラス名を返します。
     *
     * @param classifier クラス名を取得するClassifier
     */
    protected String getClassName(UClassifier classifier) {
        // A non-empty name is sanitized and used as it is; an empty name, which anonymous bound
        // classifiers have, is replaced by the name that JomtUtilities builds for them.
        if (!classifier.getNameString().equals("")) {
            return toLegalPathName(classifier.getNameString());
        } else {
            return JomtUtilities.getAnonymousBoundClassName(classifier).toString();
        }
    }

    /**
     * Builds a dotted name from the enclosing classifiers only, without the package: Inner inside
     * Outer inside package p gives "Outer.Inner". A classifier with an owning parameter returns
     * just its own name, and the climb stops at the first namespace that is not a classifier or
     * that is a USubsystem.
     */
    protected String getQualifiedName(UClassifier classifier) {

        StringBuilder buff = new StringBuilder(classifier.getNameString());
        if (classifier.getOwningParameter() != null) {
        	return toLegalPathName(buff.toString());
        }

        // append name of all owning namespace
        UNamespace namespace =  classifier.getNamespace();
        while ((namespace instanceof UClassifier) && !(namespace instanceof USubsystem)) {
            // The dot is inserted before the owner's name because both go in at position 0, so the
            // result reads owner first.
            buff.insert(0, ".");
            buff.insert(0, ((UClassifier)namespace).getNameString());
            namespace = namespace.getNamespace();
        }
        return toLegalPathName(buff.toString());
    }

    /**
     * Derives a default field name by lowering only the first character: "OrderItem" becomes
     * "orderItem", and a null or empty name gives "".
     */
    String getUncapitalizedName(UClassifier classifier) {
        String name = classifier.getNameString();
        if (name == null || name.equals("")) {
            return "";
        } else {
            return Character.toString(Character.toLowerCase(name.charAt(0)))
                .concat(name.substring(1));
        }
    }

    boolean isInterface(UClassifier classifier) {
        // Interface status comes only from the "interface" stereotype, not from the element's
        // class, so it is read the same way by the clause builders, getUsedInterfaces and
        // getAllOperations.
        return SimpleModelElement.containsSpecifiedStereotype(classifier, "interface");
    }

    boolean isEnumeration(UClassifier classifier) {
        // Interfaces and subsystems are never treated as enumerations; for any other classifier
        // the flag is read from its SimpleClassifier view, which the cast requires to be a
        // SimpleClassifier.
        if (isInterface(classifier)
            || classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil
            .getSimpleUml(classifier);
        return sc.isEnum();
    }

    boolean isAnnotationInterface2(UClassifier classifier) {
        // Subsystems are excluded before the cast, in the same way as in isEnumeration.
        if (classifier instanceof USubsystem) {
            return false;
        }
        SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil
            .getSimpleUml(classifier);
        return sc.isAnnotationInterface();
    }

    /**
     * クラスソースを生成して返します。
     *
     * @param classifier ソース生成の対象となるClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @param referencedPackages 参照しているコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return クラスソースの文字列
     */
    protected abstract String generateClassSource(UClassifier classifier,
                                                  List importedPackages,
                                                  List referencedPackages);


    /**
     * 指定されたClassifierが、インターフェースにネストしたクラスであるかどうかを返します。<br>
     *
     * @param classifier 対象となるクラス
     * @return
     */
    protected boolean isNestedInInterface(UClassifier classifier) {
        // True only when the classifier is nested and its direct owner is a classifier carrying
        // the interface stereotype; a class nested two levels deep is judged only by its immediate
        // owner.
        if (isNested(classifier)
            && classifier.getNamespace() instanceof UClassifier
            && isInterface((UClassifier) classifier.getNamespace())) {
            return true;
        }
        return false;
    }

    /**
     * 指定されたClassifierにネストしたClassifierがインターフェースである場合、あるいは<br>
     * その属性あるいは操作にstaticなものが含まれている場合に、trueを返します。
     * @param classifier 対象となるクラス(インターフェース)
     *
     * @return
     */
    protected boolean containsStaticDeclaration(UClassifier classifier) {
        // Checks only the owned classifiers, never the classifier's own features: it returns true
        // at the first owned classifier that is an interface, has a classifier-scoped operation or
        // a static attribute without initial value, or holds such a declaration further down,
        // since the call recurses once per nesting level.
        Iterator elements = classifier.getAllOwnedElements().iterator();
        while (elements.hasNext()) {
            Object owned = elements.next();
            if (owned instanceof UClassifier) {
                if (isInterface((UClassifier) owned)) {
                    return true;
                }
                if (hasStaticOperation((UClassifier) owned)) {
                    return true;
                }
                if (hasStaticAttribute((UClassifier) owned)) {
                    return true;
                }
                if (containsStaticDeclaration((UClassifier) owned)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 指定されたClassifierが、他のClassifierにネストしたクラスであるかどうかを返します。<br>
     *
     * @param classifier 対象となるクラス
     * @return
     */
    protected boolean isNested(UClassifier classifier) {
        // Any namespace that is not a UPackage counts as nesting, including a classifier, a null
        // namespace or any other namespace kind.
        if (classifier.getNamespace() instanceof UPackage) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 指定されたClassifierがstaticな操作が含まれている場合に、trueを返します。<br>
     * @param classifier 対象となるクラス(インターフェース)
     *
     * @return
     */
    protected boolean hasStaticOperation(UClassifier classifier) {
        // An operation counts as static when its owner scope equals UScopeKind.CLASSIFIER; the
        // loop stops at the first such feature.
        List features = classifier.getBehavioralFeatures();
        Iterator feature_it = features.iterator();
        while (feature_it.hasNext()) {
            UBehavioralFeature feature = (UBehavioralFeature) feature_it.next();
            if (feature.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定されたClassifierがstaticな属性が含まれている場合に、trueを返します。<br>
     *
     * @param classifier 対象となるクラス(インターフェース)
     * @return
     */
    protected boolean hasStaticAttribute(UClassifier classifier) {
        // Every structural feature is cast to UAttribute once it is classifier-scoped. For
        // example, a classifier-scoped attribute with initial value "0" does not count, while one
        // with an empty initial value does.
        List features = classifier.getStructuralFeatures();
        Iterator feature_it = features.iterator();
        while (feature_it.hasNext()) {
            UStructuralFeature feature = (UStructuralFeature) feature_it.next();
            if (feature.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            	// 初期値が空の属性のみを対象とする
                String initialValue = ((UAttribute) feature).getInitialValue().getBody().toString();
                if ("".equals(initialValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * スーパークラスの文字列を生成して返します。<br>
     * 親クラスが必要なコンテナとして importedPackages に含まれていない場合、新たに追加します。<br>
     *
     * @param classifier スーパークラス検索対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return スーパークラスを表す文字列
     */
    protected StringBuilder buildSuperclassClause(UClassifier classifier,
                                           List importedPackages) {

        // Returns null, not an empty builder, when there is no superclass, so callers must check
        // for null. The text starts with a space so it can follow a keyword directly:
        // non-interface supertypes A and B give " A, B".
        StringBuilder builder = null;
        List generalizations = classifier.getGeneralizations();
        Iterator generalization_it = generalizations.iterator();
        while (generalization_it.hasNext()) {
            UGeneralization generalization =
                (UGeneralization) generalization_it.next();
            UGeneralizableElement type = generalization.getSupertype();
            if (type instanceof UClassifier) {
                // The template behind a bound supertype decides both the import and the interface
                // test, yet the name written is still that of the bound supertype itself.
                UClassifier resolvedType = resolveTemplate((UClassifier) type);
                // An import is recorded for every supertype, interfaces included, so an interface
                // that is only listed in the interface clause is already known here.
                addReferencedPackage(importedPackages, classifier,
                                     resolvedType);

                if (!isInterface(resolvedType)) {
                    if (builder == null) {
                        builder = new StringBuilder(" ");
                    } else {
                        builder.append(", ");
                    }
                    builder.append(getClassName((UClassifier) type));
                }
            }
        }
        return builder;
    }

    /**
     * 指定されたClassifierが、UML構造上のテンプレート（関連や操作の引数に型を要求する抽象クラス）であったとき、<br>
     * JavaソースコードとしてのテンプレートClassifierの実体としてのClassifierを返します。
     * @param classifier テンプレートから実体のClassifierを取得する抽象Classifier
     * @return テンプレートClassifier実体
     */
    protected UClassifier resolveTemplate(UClassifier classifier) {
        // A classifier without template bindings is its own result; otherwise the template of the
        // first binding's signature is returned and any further bindings are ignored.
        if (classifier.getTemplateBinding().isEmpty()) {
            return classifier;
        }
        UTemplateBinding binding =
            (UTemplateBinding) classifier.getTemplateBinding().get(0);
        UClassifier template = (UClassifier) binding.getSignature()
            .getTemplate();
        return template;
    }

    /**
     * インターフェースの文字列を生成して返します。<br>
     * インターフェースが、必要なコンテナとして importedPackages に含まれていない場合、新たに追加します。<br>
     *
     * @param classifier インターフェース検索対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return インターフェースを表す文字列
     */
    protected StringBuilder buildInterfaceClause(UClassifier classifier,
                                          List importedPackages) {

        // Interfaces reached by generalization come first, then those reached by usage
        // dependencies; for example, extending I1 and using I2 gives " I1, I2", and the result is
        // null when there are neither.
        StringBuilder interfaceClause = buildSuperInterfaceClause(classifier,
            importedPackages);

        return appendUsedInterfaces(classifier, importedPackages,
                                    interfaceClause);

    }

    /**
     * Continues the clause it is given, or starts a new one with a leading space when given null,
     * so it works both after buildSuperInterfaceClause and on its own.
     */
    private StringBuilder appendUsedInterfaces(UClassifier classifier,
                                        List importedPackages,
                                        StringBuilder result) {
        StringBuilder clause = result;
        Iterator used_interfaces = getUsedInterfaces(classifier).iterator();
        while (used_interfaces.hasNext()) {
            UClassifier supplier = (UClassifier) used_interfaces.next();
            // The import is recorded for the resolved template, while the name written is the
            // supplier's own.
            addReferencedPackage(importedPackages, classifier,
                                 resolveTemplate(supplier));
            if (clause == null) {
                clause = new StringBuilder(" ");
            } else {
                clause.append(", ");
            }
            clause.append(getClassName(supplier));
        }
        return clause;
    }

    /**
     * 指定されたClassifierの利用しているインターフェースのリストを返します。
     *
     * @param classifier
     * @return 利用しているインターフェースのリスト
     */
    protected List getUsedInterfaces(UClassifier classifier) {
        // Collects, in dependency order and without duplicates, the suppliers of usage
        // dependencies that carry the interface stereotype; other dependency kinds, non-classifier
        // suppliers and every supplier after the first of a dependency are ignored.
        List checkedSuppliers = new ArrayList();

        Iterator dependencies = classifier.getClientDependencys().iterator();
        while (dependencies.hasNext()) {
            UDependency dep = (UDependency) dependencies.next();
            List suppliers = dep.getSupplier();
            // Dependencies without a supplier are skipped so that get(0) cannot fail.
            if (suppliers == null || suppliers.size() == 0) {
                continue;
            }
            UModelElement supplier = (UModelElement) suppliers.get(0);
            if (dep instanceof UUsage && supplier instanceof UClassifier) {
                if (!checkedSuppliers.contains(supplier)
                    && isInterface((UClassifier) supplier)) {
                    checkedSuppliers.add(supplier);
                }
            }
        }
        return checkedSuppliers;
    }

    /**
     * Mirror of buildSuperclassClause that keeps the interface supertypes instead; it returns null
     * when there is none, which appendUsedInterfaces then treats as an empty clause.
     */
    private StringBuilder buildSuperInterfaceClause(UClassifier classifier,
                                             List importedPackages) {

        StringBuilder interfaceClause = null;
        List generalizations = classifier.getGeneralizations();
        Iterator generalization_it = generalizations.iterator();
        while (generalization_it.hasNext()) {
            UGeneralization generalization =
                (UGeneralization) generalization_it.next();
            UGeneralizableElement type = generalization.getSupertype();
            if (type instanceof UClassifier) {
                UClassifier resolvedType = resolveTemplate((UClassifier) type);
                addReferencedPackage(importedPackages, classifier,
                                     resolvedType);

                if (isInterface(resolvedType)) {
                    if (interfaceClause == null) {
                        interfaceClause = new StringBuilder(" ");
                    } else {
                        interfaceClause.append(", ");
                    }
                    interfaceClause.append(getClassName((UClassifier) type));
                }
            }
        }
        return interfaceClause;
    }

    /**
     * Unlike getUsedInterfaces, this looks at every client dependency of any kind and at every
     * supplier in it, recording a container for each classifier supplier through
     * addReferencedPackage.
     */
    protected void addDependencyImports(UClassifier classifier,
                                        List importedPackages) {
        List dependencies = classifier.getClientDependencys();
        Iterator dependencies_it = dependencies.iterator();
        while (dependencies_it.hasNext()) {
            UDependency dep = (UDependency) dependencies_it.next();

            List suppliers = dep.getSupplier();
            Iterator suppliers_it = suppliers.iterator();
            while (suppliers_it.hasNext()) {
                UModelElement supplier = (UModelElement) suppliers_it.next();
                if (supplier instanceof UClassifier) {
                    addReferencedPackage(importedPackages, classifier,
                                         resolveTemplate((UClassifier) supplier));
                }
            }
        }
    }

    /**
     * 指定されたAssociationEndのフィールド定義用修飾文字列を生成して返します。
     *
     * @param assocEnd 対象となるAssociationEnd
     * @return 修飾子の文字列
     */
    String getFieldModifiers(UAssociationEnd assocEnd) {
        // Modifiers come out in visibility, static, final order, each followed by a space: a
        // public end with classifier target scope and FROZEN changeability gives "public static
        // final ", and a package end with neither gives "".
        StringBuilder result = new StringBuilder();

        result.append(getVisibilityModifier(assocEnd));

        // Target scope and changeability may be null; a null value adds no modifier.
        UScopeKind targetScope = assocEnd.getTargetScope();
        if (targetScope != null) {
            if (targetScope.equals(UScopeKind.CLASSIFIER)) {
                result.append("static ");
            }
        }
        if (assocEnd.getChangeable() != null
            && assocEnd.getChangeable().equals(UChangeableKind.FROZEN)) {
            result.append("final ");
        }
        return result.toString();
    }


    /**
     * 指定されたオブジェクトのVisibilityに対応するModifier文字列を返します。<br>
     *
     * @param obj
     * @return
     */
    protected String getVisibilityModifier(Object obj) {
        // Each modifier keeps a trailing space so it can be joined directly to a type; package
        // visibility, an unknown kind and a null visibility all give "".
        String result = "";
        UVisibilityKind vis = getVisibility2(obj);
        if (vis != null) {
            if (vis.equals(UVisibilityKind.PUBLIC)) {
                result = "public ";
            } else if (vis.equals(UVisibilityKind.PROTECTED)) {
                result = "protected ";
            } else if (vis.equals(UVisibilityKind.PRIVATE)) {
                result = "private ";
            } else if (vis.equals(UVisibilityKind.PACKAGE)) {
                result = "";
            }
        }
        return result;
    }


    /**
     * 指定されたオブジェクトのVisibilityを返します。<br>
     *
     * @param obj
     * @return
     */
    protected UVisibilityKind getVisibility2(Object obj) {
        // A classifier's visibility is read from its namespace ownership, features and association
        // ends carry it themselves, and any other object gives null, which becomes no modifier.
        UVisibilityKind result = null;
        if (obj instanceof UClassifier) {
            result = ((UClassifier) obj).getNamespaceOwnership()
                .getVisibility();
        } else if (obj instanceof UFeature) {
            result = ((UFeature) obj).getVisibility();
        } else if (obj instanceof UAssociationEnd) {
            result = ((UAssociationEnd) obj).getVisibility();
        }
        return result;
    }

    /**
     * 指定された Classifier のボディ部分のソースコードを生成して返します。<br>
     *
     * @param classifier ボディソース生成対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return ボディ部分のソースコード
     */
    String generateBody(UClassifier classifier, List importedPackages) {
        StringBuilder body = null;
        // Enumerations get constants followed by the header text, other classifiers get the header
        // and association class fields; association end fields are appended after both kinds.
        if (isEnumeration(classifier)) {
            body = buildEnumBody(classifier, importedPackages);
        } else {
            body = buildClassBody(classifier, importedPackages);
        }
        appendAssociationFields(classifier, importedPackages, body);
        return body.toString();
    }

    /**
     * 指定された Classifier と関連するAssociationEndをフィールドとして定義して、<br>
     * ソースコードを生成します。
     *
     * @param classifier フィールド定義生成対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @param builder 生成したフィールド定義を追加するStringBuilder
     */
    protected void appendAssociationFields(UClassifier classifier, List importedPackages, StringBuilder builder) {

        // Every association end attached to the classifier yields at most one field, typed by the
        // opposite end. Only connections 0 and 1 are read, so the association is expected to have
        // two ends.
        List aes = classifier.getAssociationEnds();
        Iterator association_ends = aes.iterator();

        while (association_ends.hasNext()) {
            UAssociationEnd assocEnd = (UAssociationEnd) association_ends
                .next();
            UAssociation association = assocEnd.getAssociation();

            UAssociationEnd first = association.getConnection(0);
            UAssociationEnd second = association.getConnection(1);
            // For a self-association both ends have the same type; whichever end is the one
            // attached here becomes source, and the other end becomes the field's target.
            UAssociationEnd source = first.equals(assocEnd) ? first : second;
            UAssociationEnd target = first.equals(assocEnd) ? second : first;

            UClassifier targetType = target.getType();
            // Ends whose types are undefined, not exportable, derived or not navigable are
            // skipped, so targetType is read above but only used once this check passes.
            if (!isExportableEnd(target)) {
                continue;
            }

            String modifiers = getFieldModifiers(target);
            String assocEndType = getAssociationEndType(importedPackages,
                    association, source, target);
            String fieldName = "";
            // For an association class the field is named after the class itself, for example
            // "Enrollment" gives "enrollment"; otherwise the target end's name is used, falling
            // back to the uncapitalized name of the resolved target type.
            if (association instanceof UAssociationClass) {
                fieldName = toLegalPathName(getUncapitalizedName((UClassifier) association));
            } else {
                fieldName = toLegalPathName(target.getNameString());
                if (fieldName == null || fieldName.equals("")) {
                    fieldName = toLegalPathName(
                            getUncapitalizedName(resolveTemplate(targetType)));
                }
            }
            addReferencedPackage(importedPackages, classifier,
                                 resolveTemplate(targetType));
            builder.append(buildJavadoc(target));
            // This yields a line such as "private List<Item> items" before the optional
            // initializer and terminator are added.
            builder.append(modifiers + assocEndType + ' ' + fieldName);
            UExpression expr = target.getInitialValue();
            // The initializer is appended only when the expression exists and its body text is
            // non-empty.
            if (expr != null) {
                String init = expr.getBody().getBody();
                if (init != null && init.length() > 0) {
                    builder.append(" = " + init);
                }
            }
            // Every field ends with a semicolon and one blank line.
            builder.append(";" + lineSeparator + lineSeparator);
        }
    }


    /**
     * 指定されたAssociationEndのtarget側のタイプ文字列を返します。<br>
     * ただし、複数個への参照である場合は、ArrayTypeも含めて返します。<br>
     *
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @param association 親のAssociationを指定します。
     * @param source 参照元のAssociationEndをまず指定します。
     * @param target 参照先のAssociationEndをあとに指定します。通常は参照を定義しているもの
     * @return ArrayTypeを含むタイプ文字列を返します。
     */
    protected String getAssociationEndType(List importedPackages,
            UAssociation association,
            UAssociationEnd source,
            UAssociationEnd target) {
        String field_type = "";
        // Collection types are used only when the "ui.export_src.export_as_collection" setting is
        // on and the end is multi-valued; otherwise arrays are produced.
        if (AppContext.ConfigSettings.getBoolean("ui.export_src.export_as_collection")
                && isMultiValued(source, target)) {
            String target_type = "";

            String target_classtype = target.getType().getNameString();
            // With no qualifier the collection kind follows the target end's constraints: ordered
            // and unique gives the ordered set type, ordered alone the list type, unique alone the
            // set type, neither the plain collection type.
            if (source.getQualifiers().isEmpty()) {
                if (hasConstraint(target, "ordered")
                        && hasConstraint(target, "unique")) {
                    target_type = getOrderedSetType();
                } else if (hasConstraint(target, "ordered")) {
                    target_type = getListType();
                } else if (hasConstraint(target, "unique")) {
                    target_type = getSetType();
                } else {
                    target_type = getCollectionType();
                }
            } else {
                // A qualified source end gives a map keyed by the type of its first qualifier:
                // with a qualifier typed String and target Item, the type reads "<map
                // type><String, Item>".
                target_type = getMapType();
                UAttribute type = (UAttribute)source.getQualifiers().get(0);
                target_classtype = type.getType().getNameString() + ", " + target_classtype;
            }
            // Example: target type Item with only the ordered constraint, and "List" from
            // getListType, gives "List<Item>".
            field_type = target_type + "<" + target_classtype + ">";
            // The import is stored as a plain string, which buildImportStatements emits as it is,
            // and the contains check keeps it to one entry per collection kind.
            String import_name = getCollectionImport(target_type);
            if (!importedPackages.contains(import_name)) {
                importedPackages.add(import_name);
            }
        } else {
            // Array path: the element type is the association class when there is one, and a
            // qualified source end always gives a one-dimension array, whatever the multiplicity
            // is.
            UClassifier targetType = target.getType();
            String type = "";
            if (association instanceof UAssociationClass) {
                type = getClassName((UClassifier)association);
            } else {
                type = getClassName(targetType);
            }
            if (!source.getQualifiers().isEmpty()) {
                field_type = type + "[]";
            } else {
                field_type = type
                + getArraySuffix(target.getMultiplicity());
            }
        }
        return field_type;
    }

    /**
     * 指定されたオブジェクトに指定された制約(Constraint)があるかどうかを返します。<br>
     *
     * @param target
     * @param givenConstraint
     * @return
     */
    protected boolean hasConstraint(UModelElement target, String givenConstraint) {
        // Matches a constraint by the exact, case-sensitive text of its body, so only a body of
        // exactly "ordered" or "unique" switches the collection kind above.
        List constraints = target.getConstraints();
        Iterator constraints_it = constraints.iterator();
        while (constraints_it.hasNext()) {
            UConstraint constraint = (UConstraint) constraints_it.next();
            String constraintName = constraint.getBody().getBody().getBody();
            if (constraintName.equals(givenConstraint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成されるフィールドが複数個のオブジェクトを参照するかどうかを判断します。
     *
     * @param source 参照元のAssociationEndを指定します。
     * @param target 参照先のAssociationEndを指定します。通常は参照を定義しているもの
     * @return 複数個参照の場合、trueを返します。
     */
    protected boolean isMultiValued(UAssociationEnd source, UAssociationEnd target) {
         // Any qualifier on the source makes the end multi-valued. Otherwise only a single
         // multiplicity range is inspected: 0..1 and 1..1 stay single, 1..5 is multi-valued, an
         // unknown range is single, and zero or several ranges also give false.
         if (!source.getQualifiers().isEmpty()) {
            return true;
        }
        UMultiplicity multiplicity = target.getMultiplicity();
        List ranges = multiplicity.getMultiplicityRanges();
        if (ranges.size() == 1) {
            UMultiplicityRange range = (UMultiplicityRange) ranges.get(0);
            int lower = range.getLower();
            int upper = range.getUpper();
            if (((lower != 0 && lower != 1) || (upper != 0 && upper != 1))
                && !range.isUnknown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The constants come first and the string from getHeaderSource is appended after them, so the
     * subclass's header text follows the constant list in the returned builder.
     */
    private StringBuilder buildEnumBody(UClassifier classifier,
                                 List importedPackages) {

        StringBuilder body = buildEnumConstants(classifier, importedPackages);
        body.append(getHeaderSource(classifier, importedPackages));

        return body;
    }

    /**
     * Each constant is written as Javadoc, modifiers, name and an optional argument list; the
     * separator of a comma and a blank line goes only between constants, and appendStatementEnd
     * decides how the list is closed.
     */
    private StringBuilder buildEnumConstants(UClassifier classifier, List importedPackages) {
        StringBuilder declaration = new StringBuilder();

        List attributes = getEnumConstantAttributes(classifier);
        Iterator attrs = attributes.iterator();
        while (attrs.hasNext()) {
            UAttribute attribute = (UAttribute) attrs.next();
            declaration.append(buildJavadoc(attribute));
            declaration.append(getModifiers(attribute));
            declaration.append(attribute.getNameString());
            UExpression intValue = attribute.getInitialValue();
            if (intValue != null) {
                String init = intValue.getBody().getBody();
                if (init != null && init.length() > 0) {
                	// An initial value written as a constructor call is trimmed to its argument
                	// list, so for enum Color "Color(1, 2)" becomes "(1, 2)"; any other value such
                	// as "1" is wrapped to give "(1)".
                	if(init.startsWith(classifier.getNameString() + "(") && init.endsWith(")")) {
                		declaration.append(init.substring(classifier.getNameString().length()));
                	} else {
                        declaration.append("(");
                        declaration.append(init);
                        declaration.append(")");
                	}
                }
            }
            if (attrs.hasNext()) {
                declaration.append("," + lineSeparator + lineSeparator);
            }
        }
        appendStatementEnd(attributes, declaration);
        return declaration;
    }

    /**
     * Keeps the order of the structural features and only the attributes whose SimpleAttribute
     * view marks them as enum constants.
     */
    private List getEnumConstantAttributes(UClassifier classifier) {
        List enumAttributes = new ArrayList();

        List attributes = classifier.getStructuralFeatures();
        Iterator attrs = attributes.iterator();
        while (attrs.hasNext()) {
            Object obj = attrs.next();
            if ((obj instanceof UAttribute)
                && isEnumConstant2((UAttribute) obj)) {

                enumAttributes.add(obj);
            }
        }
        return enumAttributes;
    }

    /**
     * Enumeration 定数 を表す Attribute かどうかを返します。<br>
     *
     * @param attr
     * @return 定数を表す場合、trueを返します。
     */
    protected boolean isEnumConstant2(UAttribute attr) {
        // The cast requires the attribute's SimpleUml view to be a SimpleAttribute.
        if (((SimpleAttribute) SimpleUmlUtil.getSimpleUml(attr)).isEnumConstant()) {
            return true;
        }
        return false;
    }

    private StringBuilder buildClassBody(UClassifier classifier, List importedPackages) {
        // The builder returned by getHeaderSource is the same object that receives the association
        // class fields and the later association end fields.
        StringBuilder buff = getHeaderSource(classifier, importedPackages);
        appendAssociationClassFields(classifier, importedPackages, buff);
        return buff;
    }

    /**
     * 指定された Classifier がAssociationClassである場合に、<br>
     * その接続先をフィールドとして定義を追加します。
     *
     * @param classifier フィールド定義生成対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @param builder 生成したフィールド定義を追加するStringBuilder
     */
    protected void appendAssociationClassFields(UClassifier classifier, List importedPackages, StringBuilder builder) {
        // Only association classes get extra fields. For ends A and B, the iteration for end A
        // yields a field from end B and the one for end B yields a field from end A, so both
        // participants appear as fields.
        if (!(classifier instanceof UAssociationClass)) {
            return;
        }
        List aes = ((UAssociationClass) classifier).getConnections();
        Iterator association_ends = aes.iterator();
        while (association_ends.hasNext()) {
            UAssociationEnd assocEnd = (UAssociationEnd) association_ends
                .next();
            UAssociation association = assocEnd.getAssociation();

            UAssociationEnd source = association.getConnection(0);
            // Of the two ends, the one that is not the current end is used as the field's source.
            source = source.equals(assocEnd) ? association.getConnection(1)
                : source;
            UClassifier sourceType = source.getType();
            if (!isExportableEnd(source)) {
                continue;
            }

            String modifiers = getFieldModifiers(source);
            // The field type is always a single reference here; unlike getAssociationEndType, no
            // collection type or array suffix is applied.
            String field_type = getClassName(sourceType);
            String field_name = toLegalPathName(source.getNameString());
            if (field_name == null || field_name.equals("")) {
                field_name = toLegalPathName(
                        getUncapitalizedName(sourceType));
            }
            addReferencedPackage(importedPackages, classifier, sourceType);
            builder.append(buildJavadoc(source));
            builder.append(modifiers + field_type + ' ' + field_name);
            UExpression expr = source.getInitialValue();
            if (expr != null) {
                String init = expr.getBody().getBody();
                if (init != null && init.length() > 0) {
                    builder.append(" = " + init);
                }
            }
            builder.append(";" + lineSeparator + lineSeparator);
        }
    }

    /**
     * Export が有効な、指定されたAssociationEndかどうかを判断します。<br>
     *
     * @param assocEnd 対象のAssociationEndを指定します
     * @return 有効な場合には trueを返します。
     */
    protected boolean isExportableEnd(UAssociationEnd assocEnd) {
        // An end is exported only when both its type and the opposite end's type are defined, its
        // type passes isExportable, it is not derived, and it is navigable.
        UAssociationEnd typeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(assocEnd);

        if (ClassifierTypes.isTypeUndefined(assocEnd)
            || ClassifierTypes.isTypeUndefined(typeEnd)) {
            return false;
        }

        if (!isExportable(assocEnd.getType())) {
            return false;
        }

        if (SimpleModelElement.isDerivedElement(assocEnd)) {
            return false;
        }

        // Navigability is compared as text: "non navigable" always rejects, "unspecified
        // navigable" follows the "file.export_java_unspecified_association_end" setting, and every
        // other value accepts.
        if (assocEnd.getNavigableType().equals("non navigable")) {
            return false;
        } else if (assocEnd.getNavigableType().equals("unspecified navigable")) {
            return AppContext.ConfigSettings
                .getBoolean("file.export_java_unspecified_association_end");
        } else {
            return true;
        }
    }

    /**
     * 配列の次元数を表す[]の文字列を、Multiplicity の次元数に合わせて生成し返します。<br>
     *
     * @param multiplicity 次元数を求めるMultiplicity
     */
    protected String getArrayDimensions(UMultiplicity multiplicity) {
        // Adds one "[]" per multiplicity range whatever its bounds are, so two ranges give "[][]"
        // and a null multiplicity gives ""; getOperationSignature uses this for parameter types in
        // @see tags.
        StringBuilder buff = new StringBuilder("");
        if (multiplicity != null) {
            List ranges = multiplicity.getMultiplicityRanges();
            for (int i = 0; i < ranges.size(); i++) {
                buff.append("[]");
            }
        }
        return buff.toString();
    }

    /**
     * 配列の次元数に合わせたサフィックス文字列[]を生成し返します。<br>
     * 次元数が1の場合は、多重度が0または1、あるいは不明であれば空文字列を返します。<br>
     *
     * @param multiplicity 次元数を求めるMultiplicity
     */
    protected String getArraySuffix(UMultiplicity multiplicity) {
        // Unlike getArrayDimensions, a single range only produces an array when it is known and
        // not limited to 0 or 1: 0..1 gives "", 1..5 gives "[]". Two ranges give "[][]", and four
        // give "[][][][]", since the default branch adds one pair for each range past the third.
        String suffix = "";
        if (multiplicity != null && multiplicity.getMultiplicityRanges() != null) {
            int dimensions = multiplicity.getMultiplicityRanges().size();
            switch (dimensions) {
            case 0:
                suffix = "";
                break;
            case 1:
                UMultiplicityRange range = multiplicity
                        .getMultiplicityRange(0);
                int lower = range.getLower();
                int upper = range.getUpper();
                if (((lower == 0 || lower == 1) && (upper == 0 || upper == 1))
                        || range.isUnknown()) {
                    suffix = "";
                } else {
                    suffix = "[]";
                }
                break;
            case 2:
                suffix = "[][]";
                break;
            case 3:
                suffix = "[][][]";
                break;
            default:
                StringBuilder buff = new StringBuilder("[][][]");
                for (int i = 3; i < dimensions; i++) {
                    buff.append("[]");
                }
                suffix = buff.toString();
                break;
            }
        }
        return suffix;
    }

    /**
     * 指定されたClassifierの操作と、利用しているインターフェースの操作を収集して返します。
     *
     * @param classifier
     * @return 収集された操作のリスト
     */
    protected List getAllOperations(UClassifier classifier) {
        List result = new ArrayList();
        // Every behavioral feature of the classifier comes first and is kept unfiltered; only
        // operations from used interfaces are checked against them by signature.
        result.addAll(classifier.getBehavioralFeatures());
        // Interfaces list only their own features; classes also get the operations of interfaces
        // reached through usage dependencies, in dependency order.
        if (!isInterface(classifier)) {
            Iterator used_interfaces = getUsedInterfaces(classifier).iterator();
            while (used_interfaces.hasNext()) {
                Object obj = used_interfaces.next();
                if (obj instanceof UClassifier
                    && isInterface((UClassifier) obj)) {
                    List features = ((UClassifier) obj)
                        .getBehavioralFeatures();
                    for (int i = 0; i < features.size(); i++) {
                        Object behavioral_feature = features.get(i);
                        if (behavioral_feature instanceof UOperation) {
                            UOperation operation = (UOperation) behavioral_feature;
                            if (!containsOperation(result, operation)) {
                                result.add(operation);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Compares only against entries that are operations, so the raw behavioral features added
     * first take part in the duplicate check only when they are UOperations.
     */
    private boolean containsOperation(List list, UOperation operation) {
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof UOperation
                && isSameSignature((UOperation) obj, operation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two operations match only when names, return parameters and other parameters all agree;
     * parameter names count too, so foo(int a) and foo(int b) are kept as two operations.
     */
    private boolean isSameSignature(UOperation op1, UOperation op2) {
        if (!op1.getNameString().equals(op2.getNameString())) {
            return false;
        }
        SimpleOperation simpleUml = (SimpleOperation) SimpleUmlUtil.getSimpleUml(op1);
        List retParams1 = simpleUml.getReturnParameters();
        List params1 = simpleUml.getParametersWithoutReturnKind();
        SimpleOperation simpleUml2 = (SimpleOperation) SimpleUmlUtil.getSimpleUml(op2);
        List retParams2 = simpleUml2.getReturnParameters();
        List params2 = simpleUml2.getParametersWithoutReturnKind();
        return hasSameParameters(retParams1, retParams2)
            && hasSameParameters(params1, params2);
    }

    /**
     * The comparison goes by position: the same parameters in a different order do not match, and
     * the types are compared through getClassName.
     */
    private boolean hasSameParameters(List params1, List params2) {
        if (params1.size() != params2.size()) {
            return false;
        }
        for (int i = 0; i < params1.size(); i++) {
            UParameter param1 = (UParameter) params1.get(i);
            UParameter param2 = (UParameter) params2.get(i);
            if (!param1.getNameString().equals(param2.getNameString())) {
                return false;
            }
            if (!getClassName(param1.getType()).equals(
                                                getClassName(param2.getType()))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 戻り値の型に対応したreturn文を生成して返します。<br>
     * 例えば戻り値の型がintの場合、<br>
     * "\treturn 0;"を返します。<br>
     *
     * 戻り値の型がvoidの場合、文字列""を返します。
     *
     * @param returnTypeName 戻り値の型の名前
     * @return return文
     */
    protected String getDefaultReturnStatement(String returnTypeName) {
        // Gives an indented placeholder return for a generated method body: numeric primitives
        // return 0, boolean returns false and any other type name, for example "String", gives
        // "\treturn null;"; null and "void" give "".
        String result = "";
        if (returnTypeName == null || returnTypeName.equals("void")) {
            return result;
        }
        result += "\treturn ";
        if ("double".equals(returnTypeName) || "char".equals(returnTypeName)
                || "byte".equals(returnTypeName)
                || "short".equals(returnTypeName)
                || "long".equals(returnTypeName)
                || "int".equals(returnTypeName)
                || "float".equals(returnTypeName)) {
            result += "0";
        } else if ("boolean".equals(returnTypeName)) {
            result += "false";
        } else {
            result += "null";
        }
        result += ";";
        return result;
    }

    void appendIndented(StringBuilder builder, String text) {
        // The one-argument form always adds a blank line after the block.
        appendIndented(builder, text, true);
    }

    void appendIndented(StringBuilder builder, String text, boolean isAppendLineSeparator) {
        // Empty text adds nothing at all, not even the trailing separator.
        if (text.equals("")) {
            return;
        }

        // Non-empty lines get one tab and empty lines stay empty. With "\n" as separator, "a\n\nb"
        // becomes "\ta\n\n\tb\n" plus one more "\n" when the flag is set; split drops trailing
        // empty pieces, so "a\n\n" yields only "\ta\n".
        String[] lines = text.split(lineSeparator);
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].equals("")) {
                builder.append("\t");
                builder.append(lines[i]);
            }
            builder.append(lineSeparator);
        }
        if (isAppendLineSeparator) {
            builder.append(lineSeparator);
        }
    }

    String buildImportStatements(List importedPackages) {
        StringBuilder b = new StringBuilder();
        Iterator imports_it = importedPackages.iterator();
        while (imports_it.hasNext()) {
            // Entries are either classifiers from addReferencedPackage or strings from
            // getAssociationEndType, and getImportName handles both kinds.
            Object imported = imports_it.next();
            String importName = getImportName(importedPackages, imported);
            if (!importName.equals("")) {
                // Each line is prefixed with the subclass's indent string and ended with ";".
                b.append(getIndent());
                b.append(importName);
                b.append(";");
                b.append(lineSeparator);
            }
        }
        // When nothing produced an import, no blank line is added either; otherwise a single blank
        // line follows the imports.
        if (b.length() == 0) {
            return "";
        }
        b.append(lineSeparator);

        return b.toString();
    }

    private String getImportName(List importedPackages, Object imported) {
        if (imported instanceof UClassifier) {
            UClassifier classifier = (UClassifier) imported;
            // Classifiers placed directly in the project model need no import and give "".
            if (classifier.getNamespace() != ModelAccess.getProjectModel(entityStore)) {
                UPackage parent = (UPackage) classifier.getNamespace();
                // Example: classifier Foo in package b inside package a gives "a.b.Foo"; if that
                // exact string is already in the list as an entry, "" is returned so the same
                // import is not written twice.
                String importName = getPackageName(parent)
                    + "." + toLegalPathName(classifier.getName().toString());
                if (!importedPackages.contains(importName)) {
                    return importName;
                }
            }
        } else if (imported instanceof String) {
            // Strings such as collection imports are emitted as they are; an entry of any other
            // type is ignored.
            return (String) imported;
        }
        return "";
    }

    String getPackageName(UPackage parent) {
        String result = "";
        // Both null and the project model give "", which getOutputPath and getFullyQualifiedName
        // read as the default package.
        if (parent == null || parent == ModelAccess.getProjectModel(entityStore)) {
            return result;
        }
        StringBuilder builder = new StringBuilder(toLegalPathName(parent.getNameString()));
        // Each enclosing namespace is cast to UPackage and its name put in front, until the chain
        // reaches the project model or null: package b inside a inside the project model gives
        // "a.b".
        for (UPackage current = parent; (current = (UPackage) current.getNamespace()) != null
            && current != ModelAccess.getProjectModel(entityStore);) {
            builder.insert(0, '.');
            builder.insert(0, toLegalPathName(current.getNameString()));
        }
        result = builder.toString();
        // Trailing spaces are removed one at a time, so "a.b  " becomes "a.b".
        while (result.endsWith(" ")) {
            result = result.substring(0, result.lastIndexOf(" "));
        }
        return result;
    }

    /**
     * 指定した要素の定義文と TaggedValue から Javadoc に表示できる文字列を作成します。<br>
     * 何も出力するものがない場合は空文字列が返ります。<br>
     *
     * @param element コメントに出力する要素
     */
    String buildJavadoc(UModelElement element) {
        StringBuilder builder = new StringBuilder();
        // The two settings switch the definition text and the tagged values on and off
        // independently; with both off the result is always "".
        boolean isComment =
            AppContext.ConfigSettings.getBoolean("ui.export_src.comment_defnition");
        boolean isTag =
            AppContext.ConfigSettings.getBoolean("ui.export_src.comment_tag");

        String definition = element.getDefinition().getBody();
        String tagValues = getTaggedValueComment(element);

        if (isComment) {
            appendCommentLines(builder, definition);
        }

        // A lone " *" separator line goes between definition and tags only when both are enabled
        // and both are non-empty.
        if (isComment && isTag) {
            if (definition.length() > 0 && tagValues.length() > 0) {
                builder.append(" *\n");
            }
        }

        if (isTag) {
            appendCommentLines(builder, tagValues);
        }
        if (builder.length() == 0) {
            return "";
        }
        wrapAsComment(builder);

        return builder.toString();
    }

    protected void wrapAsComment(StringBuilder builder) {
        // The opening and closing lines use lineSeparator, while the body lines from
        // appendCommentLines already end with it.
        builder.insert(0, "/**" + lineSeparator);
        builder.append(" */" + lineSeparator);
    }

    /**
     * 指定したオペレーション情報から Javadoc に書き込める文字列を作成します。<br>
     * @see タグと TaggedValue を出力します。<br>
     *
     * @param operation コメントに出力するオペレーション
     */
    protected String buildOperationJavadoc(UOperation operation) {
        StringBuilder builder = new StringBuilder();
        UClassifier definition = operation.getOwner();
        // The tag is built as "@see", then the owner's package-qualified name, "#" and the
        // parameter signature, for example "@see p.Foo#bar(p.Item[], int)".
        String seeTag = "@see " + getFullyQualifiedName(definition) + "#"
            + getOperationSignature(operation);

        String tagValues = getTaggedValueComment(operation);
        // seeTag always begins with "@see ", so hasSeeTag is always true and the block is never
        // empty.
        boolean hasSeeTag = seeTag.length() > 0;
        boolean hasTaggedValues = tagValues.length() > 0;
        if (hasSeeTag && hasTaggedValues) {
            // The extra "\n" makes appendCommentLines write an empty " * " line between the @see
            // line and the tagged values.
            seeTag += "\n";
        }
        appendCommentLines(builder, seeTag);
        appendCommentLines(builder, tagValues);
        if (builder.length() == 0) {
            return "";
        }
        // Unlike buildJavadoc, the block starts with a line separator, leaving a blank line above
        // it.
        builder.insert(0, lineSeparator + "/**" + lineSeparator);
        builder.append(" */" + lineSeparator);
        return builder.toString();
    }

    /**
     * Only the package and the classifier's own name are joined, so Inner nested in Outer in
     * package p gives "p.Inner"; a type in the project model gives its bare name, and null gives
     * "".
     */
    protected String getFullyQualifiedName(UClassifier classifier) {
        StringBuilder buff = new StringBuilder("");
        if (classifier != null) {
            String packageName = getPackageName((UPackage) getOwningPackage(classifier));
            buff.append(packageName);
            if (!packageName.equals("")) {
                buff.append(".");
            }
            buff.append(classifier.getNameString());
        }
        return buff.toString();
    }

    /**
     * Lists the fully qualified types of the parameters that are not return kind, each followed by
     * one "[]" per multiplicity range and separated by ", "; every parameter must be a JUParameter
     * for the cast.
     */
    private String getOperationSignature(UOperation operation) {
        StringBuilder buf = new StringBuilder("");
        if (operation != null) {
            buf.append(operation.getNameString());
            buf.append("(");
            boolean hasParams = false;
            for (int i = 0; i < operation.getParameters().size(); i++) {
                JUParameter param = (JUParameter) operation.getParameters()
                    .get(i);
                if (!param.getKind().equals(UParameterDirectionKind.RETURN)) {
                    if (hasParams) {
                        buf.append(", ");
                    }
                    buf.append(getFullyQualifiedName(param
                                                                        .getType()));
                    buf.append(getArrayDimensions(param.getMultiplicity()));
                    hasParams = true;
                }
            }
            buf.append(")");
        }
        return buf.toString();
    }

    /**
     * Splits only on '\n'; each piece becomes " * " plus the piece plus lineSeparator. A trailing
     * '\n' therefore gives a final " * " line, and empty text gives nothing.
     */
    void appendCommentLines(StringBuilder builder, String text) {
        if (text.length() == 0) {
            return;
        }
        int current = 0;
        while (true) {
            int next = text.indexOf('\n', current);
            String line = null;
            if (next < 0) {
                line = text.substring(current);
            } else {
                line = text.substring(current, next);
            }
            builder.append(" * ");
            builder.append(line);
            builder.append(lineSeparator);
            if (next < 0) {
                break;
            }
            current = next + 1;
        }
    }

    /**
     * Writes one "tag value" line per visible tagged value, joined by "\n" with the last newline
     * removed: a tag "note" with value "draft" gives "note draft", and no visible values give "".
     */
    String getTaggedValueComment(UModelElement e) {
        StringBuilder b = new StringBuilder();
        for (UTaggedValue taggedValue : (List<UTaggedValue>) getVisibleTaggedValues(e)) {
            String tag = taggedValue.getTag().getName();
            b.append(tag + " " + taggedValue.getValue().getBody() + "\n");
        }
        if (b.length() == 0) {
            return "";
        }
        String s = b.toString();
        return s.substring(0, s.length() - 1);
    }

    /**
     * Keeps the tagged values in their given order, leaving out those that SimpleTaggedValue marks
     * as not shown on the tagged value tab.
     */
    private List getVisibleTaggedValues(UModelElement e) {
        List<UTaggedValue> values = new ArrayList<UTaggedValue>();
        for (Iterator iterator = e.getTaggedValue().iterator(); iterator.hasNext();) {
            UTaggedValue val = (UTaggedValue) iterator.next();
            if (!SimpleTaggedValue.isNotAllowShowOnTaggedValueTab(val)) {
                values.add(val);
            }
        }
        return values;
    }

    /**
     * Java言語として指定の順序を保証するセットを表す型を取得します。<br>
     *
     * @return
     */
    protected abstract String getOrderedSetType();

    /**
     * Java言語として指定の順序を保証する配列を表す型を取得します。<br>
     *
     * @return
     */
    protected abstract String getListType();

    /**
     * Java言語としてセットを表す型を取得します。<br>
     *
     * @return
     */
    protected abstract String getSetType();

    /**
     * Java言語としてマップを表す型を取得します。<br>
     *
     * @return
     */
    protected abstract String getMapType();

    /**
     * Java言語としてコレクションを表す型を取得します。<br>
     *
     * @return
     */
    protected abstract String getCollectionType();

    /**
     * importを追加すべき拡張クラスで実装します。<br>
     *
     * @param collectionType
     * @return
     */
    protected abstract String getCollectionImport(String collectionType);

    /**
     * ファイルの拡張子を返します。<br>
     *
     * @return
     */
    protected abstract String getFileExtension();

    /**
     * インデントごとに使う文字列を取得します。<br>
     * @return
     */
    protected abstract String getIndent();

    /**
     * パッケージ宣言を表す文字列を返します。
     *
     * @param owningPackage
     * @return
     */
    protected abstract String getPackageDeclaration(UPackage owningPackage);

    /**
     * クラス宣言を表す文字列を返します。
     *
     * @param classifier
     * @return
     */
    protected abstract String getClassDeclaration(UClassifier classifier);

    /**
     * 指定されたインターフェース、もしくはクラスのの内部でnestされているクラス情報を表す文字列を生成して返します。<br>
     *
     * @param classifier
     * @param importedPackages
     * @return
     */
    protected abstract String getInnerClassesSource(UClassifier classifier,
                                                    List importedPackages);

    /**
     * 文の終わりを表す文字列を返します
     *
     * @param attributes
     * @param declaration
     */
    protected abstract void appendStatementEnd(List attributes,
                                               StringBuilder declaration);

    /**
     * 指定されたModelElementに対応するModifier文字列を返します。<br>
     *
     * @param modelElement
     * @return
     */
    protected abstract String getModifiers(UModelElement modelElement);

    /**
     * 指定された Classifier のボディ部分以外で、メンバーになり得るソースコードを生成して返します。<br>
     *
     * @param classifier メンバーソース生成対象のClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return ボディ部分以外で、メンバーになり得るソースコード文字列
     */
    protected abstract String getMembersSource(UClassifier classifier,
                                               List importedPackages);


    /**
     * 指定された2つのUNamespaceが同じ所有者とみなせる場合にtrueを返し、ちがう場合、falseを返します。<br>
     *
     * @param namespace
     * @param namespace2
     * @return
     */
    protected abstract boolean isSameOwner(UNamespace namespace,
                                           UNamespace namespace2);

    /**
     * 各言語の構文にあわせた Feature の宣言文を作成します。<br>
     * 作成される文字列は、スペースによるインデントをはじめとして、<br>
     * 改行文字を持ちません。
     *
     * @param feature フィールド宣言の対象となる Feature
     * @param isInterface インターフェースの Feature かどうかのフラグ
     * @return フィールド宣言の文字列
     */
    protected abstract String getFeatureDeclaration(UFeature feature,
                                                    boolean isInterface);

    /**
     * インターフェース／クラスで宣言する Attribute の宣言文を作成します。<br>
     *
     * @param attribute フィールド宣言の対象となる Attribute
     * @param isInterface インターフェースの Property かどうかのフラグ
     * @return フィールド宣言の文字列
     */
    protected abstract String getAttributeDeclaration(UAttribute attribute,
                                                      boolean isInterface);

    /**
     * 各言語の構文にあわせた Operation の宣言文を作成します。<br>
     *
     *
     * @param operation 宣言対象の Operation
     * @param isInterface インターフェースの Operation かどうかのフラグ
     * @return 宣言文字列
     */
    protected abstract String getOperationDeclaration(UOperation operation,
                                                      boolean isInterface);

    /**
     * クラスソースのヘッダ(パッケージ情報、インポート情報、クラスコメント、クラス定義)を<br>
     * 生成して返します。<br>
     *
     *
     * @param classifier ソース生成の対象となるClassifier
     * @param importedPackages インポートの必要なコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @return クラスソースのヘッダ
     */
    protected abstract StringBuilder getHeaderSource(UClassifier classifier,
                                              List importedPackages);

    /**
     * ソースコードファイルの中身を作成して返します。
     *
     * @param classifier ソースコードファイルの中身を作成するClassifier
     * @param exportableClassifiers exportの対象となるClassifier
     * @param referencedPackages 参照しているコンテナ名のリスト。このメソッドの実装は、ソース生成する過程で判明したものをこのリストに加える
     * @param owner classifierのコンテナ
     *
     * @return ソースコードファイルの中身
     */
    protected abstract String generateFileContent(UClassifier classifier, List exportableClassifiers, List referencedPackages, UPackage owner);

    /**
     * A writer of the file in the named charset; with an unknown charset the file is closed again
     * and the IOException thrown.
     */
    static BufferedWriter openWriter(String path, String charSet) throws IOException {
        // The file is created or truncated before the charset is checked, so an unknown charset
        // name still leaves an empty file at the path when the exception reaches exportFiles.
        FileOutputStream fos = new FileOutputStream(path);
        try {
            return new BufferedWriter(new OutputStreamWriter(fos, charSet));
        } catch (IOException e) {
            fos.close();
            throw e;
        }
    }
}
