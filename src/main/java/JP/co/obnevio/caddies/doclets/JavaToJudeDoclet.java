/*
 * Runs as a javadoc doclet and turns the classes, interfaces and packages that javadoc reports
 * into UML model elements stored in an EntityStore, which is then saved as a project file. The
 * static start(RootDoc) entry point builds an instance, applies the command-line options, supplies
 * a fresh store when none was chosen, and then calls start() and save() in turn. Generation
 * collects the interface docs first, then walks the specified packages and classes inside one
 * store transaction. Each class or package reference goes through a lookup-or-create step, so
 * types met again reuse the element already made. Cancellation is polled between members and rolls
 * the transaction back through abortTransaction.
 */
package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.LongCommand;
import JP.co.obnevio.caddies.golf.util.ProgressState;
import JP.co.obnevio.caddies.golf.util.ViewRepainter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModelStoreUtil;
import JP.co.obnevio.caddies.jomt.jutil.ShutdownUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ドキュメントレットからドキュメントコメントを読みとるクラス。
 * UMLモデルを作成する。
 *
 */
public class JavaToJudeDoclet implements LongCommand {
    /**
     * Shared progress and cancel state: the generation methods set values on it and poll it with
     * checkCanceled, and cancel() sets its canceled flag.
     */
    protected ProgressState progress = new ProgressState();

    /**
     * Starts true, and nothing in this class changes it, so cancel() and canCancel() both report
     * true here.
     */
    protected boolean cancelable = true;

    /**
     * Hands out the same ProgressState the generation code updates, so a caller watching it sees
     * live values.
     */
    @Override
    public ProgressState getProgress() {
        return progress;
    }

    /**
     * Returns once the runnable has been handed to the shared executor from ShutdownUtil; the work
     * runs in a DropTargetFilterListener built around this doclet.
     */
    @Override
    public void go() {
        Runnable runnable = new DropTargetFilterListener(this);
        ShutdownUtil.getExecutor().execute(runnable);
    }

    /**
     * Only raises the canceled flag; work stops at the next progress.checkCanceled() call, which
     * throws CancelException and leads startGeneration(RootDoc) to abort the transaction.
     */
    @Override
    public boolean cancel() {
        if (cancelable) {
            progress.setCanceled(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nothing to do after the command finishes; the model has already been written to the store.
     */
    @Override
    public void postOperation() {
    }

    /**
     * Mirrors the cancelable field, so it stays consistent with what cancel() will return.
     */
    @Override
    public boolean canCancel() {
        return cancelable;
    }

    /**
     * Owner component passed to ViewRepainter; it stays null unless a subclass or caller assigns
     * it.
     */
    protected Component parentComponent = null;

    /**
     * Runs the command through a ViewRepainter built from the parent component and this command.
     */
    public void start() {
        new ViewRepainter(parentComponent, this).execute();
    }

    /**
     * Drives the outer progress bar: 10 before work, a sub-range from 10 to 95 for the whole
     * generation, then 100 when done.
     */
    protected void startGeneration() {
        try {
            progress.setValue(10);
            progress.beginSubProgress(10, 95);
            // Reads the root field, so setRoot must have run before this is called.
            startGeneration(root);
            progress.endSubProgress();
            progress.setValue(100);
        } catch (CancelException e) {
            // Cancellation is only logged here; the store rollback happens inside
            // startGeneration(RootDoc).
            logger.warn("JavaToJudeDoclet: CANCELED"); // NOI18N
        }
    }

    /**
     * @param root root
     */
    public void setRoot(RootDoc root) {
        // Must be set before start() or startGeneration() runs, since both read this field.
        this.root = root;
    }

    /** root. */
    protected RootDoc root = null;

    /**
     * Output path for save(); null means nothing is written, which is the case after
     * -appendToCurrentDoc.
     */
    protected String judeFile = null;

    /**
     * Target store for every element created here; it must be non-null before generation begins.
     */
    protected EntityStore entityStore = null;

    /**
     * The static entry point calls this only when setOptions did not already pick the current
     * project's store.
     */
    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    /** classes interfaces. */
    ClassDoc[] interfaceDocs;

    /**
     * Options are applied in command-line order, so a later option overrides an earlier one. With
     * "-appendToCurrentDoc -judefile out" the current project's store is used and then saved to
     * "out" plus the extension; in the reverse order judeFile ends up null and nothing is saved.
     * Reading opt[1] relies on optionLength reporting 2 for -judefile, so javadoc always supplies
     * its value.
     */
    protected void setOptions(String[][] options) {
        if (judeFile == null) {
            // Default file name used when no -judefile option is given.
            judeFile = "JavaDocToJude.jude";
        }
        for (int i = 0; i < options.length; i++) {
            String[] opt = options[i];
            if (opt[0].equals("-judefile")) {
                judeFile = opt[1].trim();
                // The extension is checked case-insensitively and appended only when no project
                // file extension is given, so "model" becomes "model" plus Project.FILE_EXTENTION.
                if (!Project.isSupportedExtension(judeFile)) {
                    judeFile = judeFile + Project.FILE_EXTENTION;
                }
            } else if (opt[0].equals("-appendToCurrentDoc")) {
                // Generated elements go into the document that is already open instead of a new
                // store.
                entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
                judeFile = null;
            }
        }
    }

    /**
     * Writes the store to judeFile; a save failure is logged and not rethrown, so the static start
     * still returns true.
     */
    public void save() {
        if (judeFile != null) {
            try {
                entityStore.saveAs(judeFile);
            } catch (SaveFailedException x) {
                logger.info("cannot save {}", judeFile); // NOI18N
                logger.error("error has occurred.", x); // NOI18N
            } catch (IOException x) {
                logger.info("cannot save {}", judeFile); // NOI18N
                logger.error("error has occurred.", x); // NOI18N
            }
        }
    }

    /**
     * Logs the store at debug level only.
     */
    public void dump() {
        logger.debug("entityStore : {}", entityStore); // NOI18N
    }

    /**
     * @param option option
     * @return option length
     */
    public static int optionLength(String option) {
        if (option.equals("-appendToCurrentDoc")) // NOI18N
        {
            return 1;
        } else if (option.equals("-judefile")) // NOI18N
        {
            return 2;
        }
        return 0;
    }

    /**
     * @param root root
     * @return true
     * @throws EntityStoreException EntityStoreException
     */
    public static boolean start(RootDoc root) throws EntityStoreException {
        // Javadoc calls this entry point once per run. Every exception is logged and swallowed,
        // and true is always returned, so javadoc sees success even when generation or saving
        // failed.
        logger.trace("start. {} ", root); // NOI18N

        try {
            JavaToJudeDoclet doclet = new JavaToJudeDoclet();
            logger.trace("Setting command-line options... {} ", root
                    .options()); // NOI18N
            // Options are read before the store check below, because -appendToCurrentDoc is what
            // supplies a store and skips creating one.
            doclet.setOptions(root.options());

            if (doclet.entityStore == null) {
                // A new store, initialized as a new project's store with its project model, so the
                // default package can map to that model.
                EntityStore entityStore = new JomtEntityStore();
                // as a new project's store: with its project model
                ModelStoreUtil.initializeStore((JomtEntityStore) entityStore, false);
                entityStore.setModified(false);
                doclet.setEntityStore(entityStore);
            }

            doclet.setRoot(root);
            // The call to start() comes before save(), which writes only when judeFile is
            // non-null.
            doclet.start();
            doclet.save();
        } catch (Exception x) {
            logger.error("error has occurred.", x); // NOI18N
        }
        logger.trace("start. {} ", Boolean.valueOf(true)); // NOI18N
        return true;
    }

    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(JavaToJudeDoclet.class);

    /**
     * RootDocからUMLモデルを生成する。
     * @param root RootDoc
     */
    protected void startGeneration(RootDoc root) {
        // Stored again so that methods reading this.root see the same doc that was passed in.
        this.root = root;

        // ↓ここからインタフェース解析

        List list = new ArrayList();
        // The interface list is built before any element is made, because
        // createOrGetNestedNamespace checks it to choose between interface and class; a type not
        // listed here is modeled as a class.
        final ClassDoc[] classes = root.classes();

        for (int i = 0; i < classes.length; i++) {
            if (classes[i].isInterface()) {
                list.add(classes[i]);
            }

        }
        this.interfaceDocs = (ClassDoc[]) list
            .toArray(new ClassDoc[list.size()]);

        // インタフェース解析↑ここまで。

        try {

            // Package and class generation share one transaction; a CancelException ends it with
            // abortTransaction instead of endTransaction.
            entityStore.beginTransaction();

            // Classes named directly on the command line; packages are processed first, and a
            // class reached both ways reuses the elements already created.
            final ClassDoc[] classDocs = this.root.specifiedClasses();

            if (this.judeFile == null) {
                logger.trace("JavaToJude: Generating models for Jude..."); // NOI18N
            } else {
                logger.trace("JavaToJude: Generating {} ...", judeFile); // NOI18N
            }

            final PackageDoc[] packages = this.root.specifiedPackages();
            generatePackageFiles(packages);

            // Package work is not tracked in the progress; classes fill the sub-range from 5 to
            // 100.
            progress.setValue(5);
            progress.beginSubProgress(5, 100);
            generateClassFiles(classDocs);
            progress.endSubProgress();
            progress.setValue(100);

            entityStore.endTransaction();
        } catch (CancelException x) {
            entityStore.abortTransaction();
        }
    }

    /**
     * @param packages packages
     * @throws CancelException CancelException
     */
    protected void generatePackageFiles(final PackageDoc[] packages)
        throws CancelException {
        // Packages are handled in the order javadoc lists them; each one creates its package chain
        // and its types.
        for (int i = 0; i < packages.length; i++) {
            genPackageDocumentation(packages[i]);
        }
    }

    /**
    * 指定されたクラスのモデルを生成する。
    * @param classes classes
    * @throws CancelException CancelException
    */
    protected void generateClassFiles(final ClassDoc[] classes)
        throws CancelException {

        debug(" generateClassFiles in "); // NOI18N
        // Class count used to scale progress; with zero classes the loop body never runs, so the
        // division never happens.
        final int n = classes.length;

        progress.setValue(0);
        for (int i = 0; i < n; i++) {
            // With n = 3 the values are 0, 33 and 66 before each class, then 100 after the loop.
            progress.setValue(100 * i / n);
            genClassDocumentation(classes[i]);
        }
        progress.setValue(100);
    }

    @SuppressWarnings("unchecked")
    List getRootOwnedElements() {
        List list = new ArrayList();
        for (Iterator i = entityStore.entityIterator(); i.hasNext();) {
            Object object = i.next();
            if ((object instanceof UModelElement)
                && (((UModelElement) object).getNamespace() == null)) {
                list.add(object);
            }
        }
        return list;
    }

    /**
    * モデルエレメントを検索し、見つからなければ新規に作成する。
    *
    * @param name name
    * @param parent ownerとしての親。nullの可能性あり
    * @param metaClass metaClass
    * @return モデルエレメント
    *
    */
    protected UModelElement createOrGetModelElement(String name,
            UNamespace parent, Class metaClass) {
        logger.trace("createOrGetModelElement {} {} {}", name, parent, // NOI18N
            metaClass);

        // プリミティブ型か？
        UPrimitive primitive = JUPrimitive.getPrimitive(name);

        if (primitive != null) {
            return primitive;
        }
        // The empty package name is the default package, which maps to the project model rather
        // than a new package.
        if (name.length() == 0 && metaClass == UPackage.class) {
            return ModelAccess.getProjectModel(entityStore);
        } else {
            // Only the part after the last dot names the element, for example "a.b.C" gives "C".
            int lastDot = name.lastIndexOf('.');
            if (lastDot >= 0) {
                name = name.substring(lastDot + 1);
            }

            UModelElement modelElement = null;
            List list = null;
            if (parent != null) {
                list = parent.getOwnedElements(new UName(name));
            } else {
                list = getRootOwnedElements();
            }
            for (Iterator it = list.iterator(); it.hasNext();) {
                UModelElement element = (UModelElement) it.next();
                // The owned elements are filtered by name again here, so only an exact name match
                // is reused.
                if (element.getName().getName().equals(name)) {
                    modelElement = element;
                    break;
                }
            }
            if (modelElement != null) {
                return modelElement;
            }

            if (metaClass == UClassifier.class) {
                SimpleClass simpleClass = new SimpleClass(entityStore);
                modelElement = simpleClass.createClass(parent, name);
            } else if (metaClass == UInterface.class) {
                SimpleInterface simpleInterface = new SimpleInterface(entityStore);
                modelElement = simpleInterface.createInterface(parent, name);
            } else if (metaClass == UPackage.class) {
                SimplePackage simplePackage = new SimplePackage(entityStore);
                // A package with no parent becomes a root package, and it is named after creation.
                if (parent == null) {
                    modelElement = simplePackage.createRootPackage();
                    simplePackage.setName(name);
                } else {
                    // The parent is cast to UPackage here, so for packages it must be a package or
                    // null.
                    modelElement = simplePackage.createPackage((UPackage) parent, name);
                }
            } else {
                SimpleClass simpleClass = new SimpleClass(entityStore);
                modelElement = simpleClass.createClass(parent, name);
            }
            return modelElement;
        }
    }

    /**
     * @param type type
     * @return model element
     */
    protected UClassifier createOrGetClassifier(final Type type) {
        // Primitive types short-circuit before asClassDoc, so no package is created for them.
        final UPrimitive primitive = JUPrimitive.getPrimitive(type.typeName());
        if (primitive != null) {
            return primitive;
        } else {
            final ClassDoc classDoc = type.asClassDoc();
            final String className = classDoc.name();
            final PackageDoc packageDoc = classDoc.containingPackage();
            final String packageName = packageDoc.name();

            UNamespace container = createOrGetPackage(packageName);

            UClassifier clazz = null;
            final StringTokenizer tokenizer = new StringTokenizer(className,
                    ".");
            String aQualifiedName = null;

            while (tokenizer.hasMoreTokens()) {
                final String name = tokenizer.nextToken();
                if (aQualifiedName == null) {
                    aQualifiedName = name;
                } else {
                    aQualifiedName = aQualifiedName + "." + name;
                }
                // The qualified name grows one segment per step, "Outer" then "Outer.Inner", and
                // each level is used as the container for the next.
                container = createOrGetNestedNamespace(container, aQualifiedName, name);
            }
            // class or interface
            clazz = (UClassifier) container;
            return clazz;
        }

    }

    /**
     * Chooses interface or class for one nesting level by comparing qualifiedName against each
     * qualifiedName() in interfaceDocs. The loop does not stop at the first hit, which leaves the
     * result the same, since a match only sets the flag to true.
     */
    private UNamespace createOrGetNestedNamespace(UNamespace namespace,
                                                 String qualifiedName,
                                                 String name) {
        boolean isInterface = false;
        for (int j = 0; j < interfaceDocs.length; j++) {
            if (interfaceDocs[j].qualifiedName().equals(qualifiedName)) {
                isInterface = true;
            }
        }

        UNamespace clazz = null;
        if (isInterface) {
            clazz = (UNamespace) createOrGetModelElement(name, namespace, UInterface.class);
        } else {
            clazz = (UNamespace) createOrGetModelElement(name, namespace, UClassifier.class);
        }
        return clazz;
    }

    /**
     * @param message message
     */
    void debug(String message) {
    }

    /**
     * @param classDoc classDoc
     * @return clazz
     */
    protected UNamespace createOrGetNamespace(final ClassDoc classDoc, final UPackage pkg) {
        debug("cns c:" + classDoc + " p:" + pkg); // NOI18N
        final String className = classDoc.name(); // maybe nested class name

        UNamespace container = pkg;

        UNamespace clazz = null;
        final StringTokenizer tokenizer = new StringTokenizer(className,
            ".");
        String aQualifiedName = null;

        while (true) {
            final String name = tokenizer.nextToken();
            if (!tokenizer.hasMoreTokens()) {
                break;
            }
            if (aQualifiedName == null) {
                aQualifiedName = name;
            } else {
                aQualifiedName = aQualifiedName + "." + name;
            }
            container = createOrGetNestedNamespace(container, aQualifiedName,
                name);
        }
        // class or interface
        clazz = container;
        return clazz;
    }

    /**
     * @param packageName packageName
     * @return pkg
     */
    protected UPackage createOrGetPackage(final String packageName) {
        debug("cpkg " + packageName); // NOI18N
        UPackage pkg = null;
        if (packageName.length() == 0) {
            // The empty name maps to the project model through createOrGetModelElement.
            return (UPackage) createOrGetModelElement(packageName, pkg, UPackage.class);
        } else {
            UNamespace container = null;
            final StringTokenizer tokenizer = new StringTokenizer(packageName,
                ".");

            while (tokenizer.hasMoreTokens()) {
                final String name = tokenizer.nextToken();
                container = (UPackage) createOrGetModelElement(name, container,
                    UPackage.class);
            }
            pkg = (UPackage) container;
            return pkg;
        }
    }

    /**
     * @param packageDoc packageDoc
     * @throws CancelException CancelException
     */
    void genPackageDocumentation(final PackageDoc packageDoc)
        throws CancelException {
        logger.trace("- Generating {} ...", packageDoc.name()); // NOI18N
        ClassDoc[] interfaces = packageDoc.interfaces();
        ClassDoc[] classes = packageDoc.allClasses();

        UPackage pkg;
        pkg = createOrGetPackage(packageDoc.name());

        for (int i = 0; i < interfaces.length; i++) {
            genClassDocumentationContents(interfaces[i], pkg);
        }
        for (int i = 0; i < classes.length; i++) {
            genClassDocumentationContents(classes[i], pkg);
        }
        logger.trace("done."); // NOI18N
    }

    /**
     * @param classDoc classDoc
     * @throws CancelException CancelException
     */
    void genClassDocumentation(final ClassDoc classDoc)
        throws CancelException {
        debug("genClassDocumentation in "); // NOI18N
        logger.trace("- Generating {}", classDoc.name()); // NOI18N
        final PackageDoc packageDoc = classDoc.containingPackage();

        final UPackage pkg = createOrGetPackage(packageDoc.name());

        //モデルエレメントを作成する
        genClassDocumentationContents(classDoc, pkg);
        logger.trace("done."); // NOI18N
    }

    /**
     * @param classDoc classDoc
     * @param pkg pkg
     * @throws CancelException CancelException
     */
    void genClassDocumentationContents(final ClassDoc classDoc,
                                       final UPackage pkg)
        throws CancelException {
        final boolean isInterface = classDoc.isInterface();
        final String sClassName = classDoc.name();
        logger.trace("--- Checking {} ...", sClassName); // NOI18N

        if (isInterface) {
            // The namespace comes from the doc's nesting, so a nested type is placed inside its
            // outer type and not directly in the package.
            UClassifier clazz = (UClassifier) createOrGetModelElement(sClassName,
                createOrGetNamespace(classDoc, pkg), UInterface.class);

            SimpleInterface simpleInterface = new SimpleInterface(entityStore, clazz);
            setVisibility(classDoc, simpleInterface);
            setDescription(classDoc, simpleInterface, clazz);

            logger.trace("----- checking fields");
            final FieldDoc[] fields = classDoc.fields();

            for (int i = 0; i < fields.length; i++) {
                progress.checkCanceled(); // per field processed
                genFieldDocumentation(fields[i], clazz);
            }

            logger.trace("----- checking methods");
            final MethodDoc[] methods = classDoc.methods();

            for (int i = 0; i < methods.length; i++) {
                progress.checkCanceled(); // per method processed
                genMethodDocumentation(methods[i], clazz);
            }

            final ClassDoc[] parentList = classDoc.interfaces();

            for (int i = 0; i < parentList.length; i++) {
                progress.checkCanceled(); // per parent processed
                final String className = parentList[i].name();
                // A parent interface gets its own package chain even when it lies outside the
                // documented set.
                final UPackage pkg2 = createOrGetPackage(parentList[i]
                    .containingPackage().name());

                UClassifier parent = (UClassifier) createOrGetModelElement(className,
                        createOrGetNamespace(parentList[i], pkg2),
                        UInterface.class);
                SimpleGeneralization simple = new SimpleGeneralization(entityStore);
                simple.createGeneralization(parent, //接続元の要素
                        clazz); //接続先の要素
            }
            final ClassDoc superClassDoc = classDoc.superclass();
            // The superclass branch runs only when javadoc reports a superclass for the interface.
            if (superClassDoc != null) {
                final UPackage pkg2 = createOrGetPackage(superClassDoc
                    .containingPackage().name());

                UClassifier parent = (UClassifier) createOrGetModelElement(superClassDoc
                        .name(), createOrGetNamespace(superClassDoc, pkg2),
                        UClassifier.class);
                SimpleGeneralization simple = new SimpleGeneralization(entityStore);
                simple.createGeneralization(parent, //接続元の要素
                        clazz); //接続先の要素
            }
        } else {
            // Classes, enums and other non-interface types all take this branch and become
            // classifiers.
            UClassifier clazz = (UClassifier) createOrGetModelElement(sClassName,
                createOrGetNamespace(classDoc, pkg), UClassifier.class);

            SimpleClassifier simple = new SimpleClassifier(entityStore, clazz);
            // Abstract and final flags are copied before members are added.
            simple.setAbstract(classDoc.isAbstract());
            simple.setFinal(classDoc.isFinal());
            setVisibility(classDoc, simple);
            setDescription(classDoc, simple, clazz);

            logger.trace("----- checking fields");
            final FieldDoc[] fields = classDoc.fields();

            for (int i = 0; i < fields.length; i++) {
                progress.checkCanceled(); // per field processed
                genFieldDocumentation(fields[i], clazz);
            }

            logger.trace("----- checking constructors");
            final ConstructorDoc[] constructors = classDoc.constructors();

            // Constructors are modeled as operations, alongside the methods.
            for (int i = 0; i < constructors.length; i++) {
                progress.checkCanceled(); // per constructor processed
                genConstructorDocumentation(constructors[i], clazz);
            }

            logger.trace("----- checking methods");
            final MethodDoc[] methods = classDoc.methods();

            for (int i = 0; i < methods.length; i++) {
                progress.checkCanceled(); // per method processed
                genMethodDocumentation(methods[i], clazz);
            }

            final ClassDoc[] parentList = classDoc.interfaces();

            for (int i = 0; i < parentList.length; i++) {
                progress.checkCanceled(); // per parent processed
                final String className = parentList[i].name();
                final UPackage pkg2 = createOrGetPackage(parentList[i]
                    .containingPackage().name());

                UClassifier parent = (UClassifier) createOrGetModelElement(className,
                        createOrGetNamespace(parentList[i], pkg2),
                        UInterface.class);
                SimpleUsage simpleUsage = new SimpleUsage(entityStore);
                // The realization takes the implementing class first and the interface second, the
                // reverse of the argument order used for generalizations.
                simpleUsage.createRealization(clazz, parent);
            }
            final ClassDoc superClassDoc = classDoc.superclass();
            // A superclass outside the documented set, such as java.lang.Object, still gets a
            // package chain and a class element created for it.
            if (superClassDoc != null) {
                final UPackage pkg2 = createOrGetPackage(superClassDoc
                    .containingPackage().name());

                UClassifier parent = (UClassifier) createOrGetModelElement(superClassDoc
                        .name(), createOrGetNamespace(superClassDoc, pkg2),
                        UClassifier.class);
                SimpleGeneralization simpleGeneralization = new SimpleGeneralization(entityStore);
                simpleGeneralization.createGeneralization(parent, //接続元の要素
                        clazz); //接続先の要素
            }
        }

    }

    /**
     * @param field field
     * @param clazz clazz
     */
    void genFieldDocumentation(final FieldDoc field, final UClassifier clazz) {
        if (SimpleUmlUtil.hasEquivalentAttribute(clazz, field.name())) {
            return;
        }

        final UClassifier type = createOrGetClassifier(field.type());
        SimpleAttribute simple = new SimpleAttribute(entityStore);
        final UAttribute attribute = simple.createAttribute(clazz, type,
            field.name());
        // one array dimension per "[]" pair
        int index = field.type().dimension().length() / 2;
        // For an int[][] field dimension() is "[][]", so index is 2 and two undefined multiplicity
        // ranges are added.
        for (int i = 0; i < index; i++) {
            simple.addArray(UMultiplicityRange.UNDEFINED);
        }

        // A final field is marked FROZEN; every other field gets NONE.
        if (field.isFinal()) {
            simple.setChangeable(UChangeableKind.FROZEN);
        } else {
            simple.setChangeable(UChangeableKind.NONE);
        }
        // Runs after the attribute exists, since the tagged values and stereotypes attach to it.
        setDescription(field, simple, attribute);
        setVisibility(field, simple);
        setOwnerScope(field, simple);
    }

    /**
     * @param constructor constructor
     * @param clazz clazz
     */
    void genConstructorDocumentation(final ConstructorDoc constructor,
                                     final UClassifier clazz) {
        final Parameter[] paramList = constructor.parameters();
        final String[] paramTypeNameList = new String[paramList.length];
        final String[] arrayNameList2 = new String[paramList.length];

        for (int i = 0; i < paramList.length; i++) {
            final Parameter parameter = paramList[i];
            paramTypeNameList[i] = parameter.type().typeName();
            arrayNameList2[i] = parameter.type().dimension();
        }
        if (SimpleUmlUtil.hasEquivalentOperation(clazz, constructor.name(),
                paramTypeNameList, arrayNameList2)) {
            return;
        }

        // A nested type's constructor name can carry dots; only the last segment names the
        // operation.
        String name = constructor.name();
        final int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) {
            name = name.substring(lastDot + 1);
        }

        SimpleOperation simple = new SimpleOperation(entityStore);
        final UOperation operation = simple.createOperation(clazz, name);
        setDescription(constructor, simple, operation);
        setVisibility(constructor, simple);
        setOwnerScope(constructor, simple);

        final Parameter[] parameters = constructor.parameters();
        for (int i = 0; i < parameters.length; i++) {
            // The constructor's @param tags are passed with each parameter so it can pick up its
            // own comment.
            genParametersDocumentation(parameters[i], operation, clazz, constructor.paramTags());
        }
    }

    /**
     * @param method method
     * @param clazz clazz
     */
    void genMethodDocumentation(MethodDoc method, UClassifier clazz) {
        Parameter[] paramList = method.parameters();
        String[] paramTypeNameList = new String[paramList.length];
        String[] arrayNameList2 = new String[paramList.length];

        for (int i = 0; i < paramList.length; i++) {
            Parameter parameter = paramList[i];
            paramTypeNameList[i] = parameter.type().typeName();
            arrayNameList2[i] = parameter.type().dimension();
        }

        if (SimpleUmlUtil.hasEquivalentOperation(clazz, method.name(),
                paramTypeNameList, arrayNameList2)) {
            return;
        }

        generateMethodDoc(method, clazz);
    }

    /**
     * @param method method
     * @param clazz clazz
     */
    void generateMethodDoc(MethodDoc method, UClassifier clazz) {
        SimpleOperation simple = new SimpleOperation(entityStore);

        final UOperation operation = simple.createOperation(clazz, method.name());

        setDescription(method, simple, operation);
        setVisibility(method, simple);
        setOwnerScope(method, simple);
        // synchronized methods are marked GUARDED. All others are marked SEQUENTIAL.
        if (method.isSynchronized()) {
            simple.setConcurrency(UCallConcurrencyKind.GUARDED);
        } else {
            simple.setConcurrency(UCallConcurrencyKind.SEQUENTIAL);
        }
        simple.setAbstract(method.isAbstract());

        final UClassifier returnType = createOrGetClassifier(method
            .returnType());
        JSimpleParameter simpleParameter = new JSimpleParameter(entityStore);
        simpleParameter.createParameter(operation, returnType, method.name(),
            UParameterDirectionKind.RETURN);
        // Same rule as fields: each "[]" of the return type adds one array level.
        simpleParameter.addArrays(method.returnType().dimension().length() / 2);
        Tag[] returnTags = method.tags("return");
        // Only the first @return tag counts, and only when its text is non-empty.
        if (returnTags != null && 0 < returnTags.length && !"".equals(returnTags[0].text())) {
            simpleParameter.setDefinition(returnTags[0].text());
        }

        Parameter[] parameters = method.parameters();
        for (int i = 0; i < parameters.length; i++) {
            genParametersDocumentation(parameters[i], operation, clazz, method.paramTags());
        }
    }

    /**
     * @param parameter parameter
     * @param operation operation
     * @param clazz clazz
     */
    void genParametersDocumentation(final Parameter parameter, final UOperation operation, final UClassifier clazz, final ParamTag[] paramTags) {
        final String parameterName = parameter.name();
        final UClassifier type = createOrGetClassifier(parameter.type());
        JSimpleParameter simple = new JSimpleParameter(entityStore);
        simple.createParameter(operation, type, parameterName, UParameterDirectionKind.IN);
        simple.addArrays(parameter.type().dimension().length() / 2);
        for (int i = 0; i < paramTags.length; i++) {
            if (paramTags[i].parameterName().equals(parameterName)) {
                simple.setDefinition(paramTags[i].parameterComment());
            }
        }
    }

    /**
     * 定義とタグ付き値とステレオタイプを設定する。
     * @param doc doc
     * @param simple simple
     * @param uml uml
     */
    protected void setDescription(final Doc doc, final SimpleUml simple, final UModelElement uml) {
        String commentText = doc.commentText();
        if (commentText != null) {
            simple.setDefinition(commentText);
        }

        //ステレオタイプをセット
        //タグ付き値をセット
        Tag[] allTags = doc.tags();
        for (int i = 0; i < allTags.length; i++) {
            final Tag tag = allTags[i];
            final String tagName = tag.name();
            if (tagName.equals("@stereotype")) {
                JSimpleStereotype simpleStereotype = new JSimpleStereotype(entityStore);
                simpleStereotype.createStereotype(uml);
                simpleStereotype.setName(tag.text());
            } else {
                SimpleTaggedValue simpleTaggedValue = new SimpleTaggedValue(entityStore);
                simpleTaggedValue.createTaggedValue(uml);
                simpleTaggedValue.setName(tagName);
                simpleTaggedValue.setValue(tag.text());
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void setVisibility(ProgramElementDoc javadoc, SimpleUml uml) {
        UVisibilityKind visibility = null;
        if (javadoc.isPrivate()) {
            visibility = UVisibilityKind.PRIVATE;
        } else if (javadoc.isPackagePrivate()) {
            visibility = UVisibilityKind.PACKAGE;
        } else if (javadoc.isProtected()) {
            visibility = UVisibilityKind.PROTECTED;
        } else if (javadoc.isPublic()) {
            visibility = UVisibilityKind.PUBLIC;
        } else {
            return;
        }
        try {
            Method method = uml.getClass().getMethod("setVisibility", UVisibilityKind.class);
            method.invoke(uml, visibility);
        } catch (Exception e) {
            logger.error("error has occurred", e);
        }
    }

    @SuppressWarnings("unchecked")
    protected void setOwnerScope(ProgramElementDoc javadoc, SimpleUml uml) {
        UScopeKind scope = null;

        if (javadoc.isStatic()) {
            scope = UScopeKind.CLASSIFIER;
        } else {
            scope = UScopeKind.INSTANCE;
        }

        try {
            Method method = uml.getClass().getMethod("setOwnerScope", UScopeKind.class);
            method.invoke(uml, scope);
        } catch (Exception e) {
            logger.error("error has occurred", e);
        }


    }

    @Override
    public boolean isFinishedCancel() {
        return false;
    }

    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return false;
    }

}
