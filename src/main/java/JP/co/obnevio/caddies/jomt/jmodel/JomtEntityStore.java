package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;

import org.xml.sax.SAXException;

import unnamed.XmiStreamInfo;
import unnamed.XmiWriter;

/**
 * The entity store of a project: the entity store of the framework with the queries over the model
 * elements and presentations of a project, its version information and the name of its root model.
 */
public class JomtEntityStore extends EntityStore {

    /**
     * Version of the program that writes the project files, as a number (66 for 6.6): the
     * administrator login sends it to the collaboration server as new Integer(version).
     */
    public static int version = 66;

    /** Edition of the program ("A.C" community, "A.P" professional, "A.Y"/"A.G" free editions...). */
    public static String edition = "A.P";

    /** Version of the model kept in the project files. */
    public static int modelVersion = 35;

    /** Name under which the root model is registered. */
    public static final String PROJECT_MODEL = "ProjectModel";

    /** Name of the property holding the version information of the model. */
    private static final String MODEL_MANAGE_INFO = "ModelManageInfo";

    /** Set while a model is imported (XMI and others): checks that assume a complete model are skipped. */
    private static boolean importing = false;

    /** Set while a new project is prepared. */
    private boolean initializing = false;

    /** Whether the project may be edited. */
    private boolean editable = true;

    /** The import option used when an import gives none. */
    private String option = "";

    /** The handler of the XMI data found on import. */
    private XmiImportHandler importHandler;

    /** The main window showing this store. */
    private MainFrame viewManager;

    /** Set while the transaction begun by prepareReferenceModels is open. */
    private boolean referenceTransaction = false;

    public static void setImporting(boolean value) {
        importing = value;
    }

    public static boolean isImporting() {
        return importing;
    }

    /** The name of an element (its name string, or its string form when it has none). */
    public static String getDisplayName(Object element) {
        if (element instanceof UModelElement) {
            String name = ((UModelElement) element).getNameString();
            return name == null ? "" : name;
        }
        return element == null ? "" : element.toString();
    }

    public void setInitializing(boolean value) {
        this.initializing = value;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void setEditable(boolean value) {
        this.editable = value;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Begins the preparation of a store, e.g. one read from a file (its content is kept): no undo
     * history, version information when it has none, and changes made without a transaction
     * until complete().
     */
    public void initialize() {
        clearAllUndoableEdit();
        if (getModelManageInfo() == null) {
            setModelManageInfo(new ModelManageInfo());
        }
        setUndoRecording(false);
    }

    /** Ends the preparation of a store: clears the undo history and marks the store unmodified. */
    public void complete() {
        setUndoRecording(true);
        clearAllUndoableEdit();
        setModified(false);
        initializing = false;
    }

    public boolean isTransactionActive() {
        return isInTransaction();
    }

    /**
     * Fits the frame of every diagram whose presentations the transaction changed around its
     * presentations (PresentationUtil.updateFrame), unless FramePresentation.NEED_UPDATED is off
     * (undo, redo and the commands that fit the frame themselves turn it off).
     */
    @Override
    protected void beforeCommit(List touched) {
        if (!FramePresentation.NEED_UPDATED) {
            return;
        }
        List diagrams = new ArrayList();
        for (Iterator it = touched.iterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof IUPresentation && !(entity instanceof IFramePresentation)) {
                UDiagram diagram = ((IUPresentation) entity).getDiagram();
                if (diagram != null && !diagrams.contains(diagram)) {
                    diagrams.add(diagram);
                }
            }
        }
        for (int i = 0; i < diagrams.size(); i++) {
            PresentationUtil.updateFrame((UDiagram) diagrams.get(i));
        }
    }

    public void setFilePath(String path) {
        setFileName(path);
    }

    /**
     * Saves to a new project file; the project model first takes the file's name, as an opened
     * project file gives it (CorrectModelForProjectModelCommand), in a change that is not undone.
     */
    @Override
    public void saveAs(String path) throws IOException {
        UModel model = ModelAccess.getProjectModel(getRoot());
        String name = new File(path).getName();
        if (model != null && !name.equals(model.getNameString())) {
            beginTransaction();
            setUndoRecordSuppressed(true);
            model.setNameString(name);
            endTransaction();
        }
        super.saveAs(path);
    }

    /**
     * Writes the store as a file of the current model version: a new project has no version
     * information yet (CreateNewPrjCommand drops it), and an older file was corrected on opening;
     * a file without it is taken as very old and corrected again when opened.
     */
    @Override
    public void save(String path, boolean asProjectFile) throws IOException {
        if (getModelManageInfo() == null) {
            setModelManageInfo(new ModelManageInfo());
        }
        getModelManageInfo().setCurrentModelVersion(modelVersion);
        super.save(path, asProjectFile);
    }

    /** The root model of the project. */
    public UModel getRootModel() {
        return ModelAccess.getProjectModel(this);
    }

    /** Registers the model as a root of the project under the name and adds it to the store. */
    public void addRootModel(String name, UModel model) {
        if (!containsEntity(model)) {
            addEntity(model);
        }
        putNamedEntity(name, model);
    }

    public ModelManageInfo getModelManageInfo() {
        Object info = getRoot().getNamedEntity(MODEL_MANAGE_INFO);
        return info instanceof ModelManageInfo ? (ModelManageInfo) info : null;
    }

    public void setModelManageInfo(ModelManageInfo info) {
        getRoot().putNamedEntity(MODEL_MANAGE_INFO, info);
    }

    /** The store that holds the model of this project (the store itself; referred models are kept in it). */
    public JomtEntityStore getBaseStore() {
        return this;
    }

    /** Writes the project model as XMI. */
    public void exportXmi(XmiWriter writer) throws IOException {
        writer.writeStore(this);
    }

    /** Sets the import option used when an import gives none (e.g. "xmi" for pre-read documents). */
    public void setOption(String option) {
        this.option = option;
    }

    /** Keeps the handler of the XMI data found when a project is imported or opened. */
    public void setImportHandler(XmiImportHandler handler) {
        this.importHandler = handler;
    }

    private String optionOr(String given) {
        return given == null || given.length() == 0 ? option : given;
    }

    /** Reads the entities of the XMI text into this store (see XmiStreamInfo.importInto). */
    public void importXMI(String xmi, XmiStreamInfo info, String option) throws IOException, SAXException {
        info.importText(this, xmi, optionOr(option));
    }

    /** Reads the entities of the XMI file into this store. */
    public void importXMIFile(File file, XmiStreamInfo info, String option) throws IOException, SAXException {
        info.importFile(this, file, optionOr(option));
    }

    /**
     * Keeps the main window that shows this store; its window is the parent of the dialogs
     * (progress) the store shows.
     */
    public void setViewManager(MainFrame application) {
        this.viewManager = application;
        if (application != null && application.getFrame() != null) {
            setParentComponent(application.getFrame().getComponent());
        }
    }

    /** The root packages of the project: the packages without an owner (the project model, referred models). */
    public List getRootPackages() {
        List result = new ArrayList();
        for (Iterator it = entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && ((UPackage) o).getNamespace() == null) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Prepares the change of the reference model information kept in the project model: the
     * changes are made in a transaction of this store (ended by refreshReferenceModels).
     */
    public void prepareReferenceModels() {
        if (!isInTransaction()) {
            beginTransaction();
            referenceTransaction = true;
        }
    }

    /**
     * Ends the change of the reference model information begun by prepareReferenceModels and
     * gathers the read-only elements (those of the referred models) again.
     */
    public void refreshReferenceModels() {
        if (referenceTransaction) {
            referenceTransaction = false;
            endTransaction();
        }
        ReadOnlyElements.update();
    }

    /** The entities of the store. */
    public Iterator entities() {
        return entityIterator();
    }

    /** All entities of the store (a copy). */
    public Collection getAllEntities() {
        List result = new ArrayList();
        for (Iterator it = entityIterator(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    /** The presentations of the store. */
    public List getPresentations() {
        List result = new ArrayList();
        for (Iterator it = entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation) {
                result.add(o);
            }
        }
        return result;
    }

    /** The model elements of the store that are instances of the class. */
    private List elementsOf(Class kind) {
        List result = new ArrayList();
        for (Iterator it = entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (kind.isInstance(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** Classes: classifiers that are no interface, use case, component, node, subsystem or actor. */
    public List getClassElements() {
        List result = new ArrayList();
        for (Iterator it = elementsOf(UClassifier.class).iterator(); it.hasNext();) {
            UClassifier c = (UClassifier) it.next();
            if (!(c instanceof UInterface) && !(c instanceof UUseCase) && !(c instanceof UComponent)
                    && !(c instanceof UNode) && !(c instanceof USubsystem) && !(c instanceof UClassifierRole)
                    && !PresentationCheck.isActor(c)) {
                result.add(c);
            }
        }
        return result;
    }

    public List getInterfaceElements() {
        return elementsOf(UInterface.class);
    }

    public List getUseCaseElements() {
        return elementsOf(UUseCase.class);
    }

    /** Actors: classifiers with the stereotype "actor". */
    public List getActorElements() {
        List result = new ArrayList();
        for (Iterator it = elementsOf(UClassifier.class).iterator(); it.hasNext();) {
            UClassifier c = (UClassifier) it.next();
            if (PresentationCheck.isActor(c)) {
                result.add(c);
            }
        }
        return result;
    }

    public List getComponentElements() {
        return elementsOf(UComponent.class);
    }

    public List getNodeElements() {
        return elementsOf(UNode.class);
    }

    public List getNodeInstanceElements() {
        return elementsOf(UNodeInstance.class);
    }

    public List getObjectElements() {
        return elementsOf(UObject.class);
    }

    public List getClassifierRoleElements() {
        return elementsOf(UClassifierRole.class);
    }

    /** Packages that are no subsystem and no model. */
    public List getPackageElements() {
        List result = new ArrayList();
        for (Iterator it = elementsOf(UPackage.class).iterator(); it.hasNext();) {
            Object p = it.next();
            if (!(p instanceof USubsystem) && !(p instanceof UModel)) {
                result.add(p);
            }
        }
        return result;
    }

    public List getSubsystemElements() {
        return elementsOf(USubsystem.class);
    }

    public List getStateElements() {
        return elementsOf(UState.class);
    }

    public List getActionStateElements() {
        return elementsOf(UActionState.class);
    }

    public List getObjectFlowStateElements() {
        return elementsOf(UObjectFlowState.class);
    }

    public List getPartitionElements() {
        return elementsOf(UPartition.class);
    }

    /**
     * The classifiers that may be chosen as the type of the element: every classifier of the
     * project except the element itself; for a node instance the nodes, for a component instance
     * the components.
     */
    public List getClassifierCandidates(UModelElement element) {
        List result = new ArrayList();
        for (Iterator it = elementsOf(UClassifier.class).iterator(); it.hasNext();) {
            Object c = it.next();
            if (c != element && !(c instanceof UClassifierRole)
                    && !(element instanceof UNodeInstance && !(c instanceof UNode))
                    && !(element instanceof UComponentInstance && !(c instanceof UComponent))) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * The template file a new project starts from when no other is set: default.asta in the
     * template folder of the settings folder (where the template commands look).
     */
    public String getDefaultTemplatePath() {
        return ResourceManager.getAstahSettingFolderPath() + File.separator + "template"
                + File.separator + "default" + Project.FILE_EXTENTION_ASTA;
    }
}
