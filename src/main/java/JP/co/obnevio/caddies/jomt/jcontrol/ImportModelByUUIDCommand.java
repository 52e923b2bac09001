package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import unnamed.FileChooserDialog;

/**
 * Imports the elements of another model (an entity root read from an XMI, project or template
 * file) into the project, matching elements by their UUIDs (ids). The change scope is the
 * elements whose UUIDs were given, or all top elements of the other model. An element whose UUID
 * the project already has is merged with it (taking its values when overwriting), copied under
 * new UUIDs (when the UUIDs are not kept), or kept as the project has it; every other element
 * goes under the project's counterpart of its owner. The importer (an {@link AbstractMergeCommand})
 * does the import in one transaction of the project's store; with the argument "new" (Project as
 * New Elements) it is a {@link ModelMergeCommand}, which pairs nothing. The command also compares
 * the project with another project file (for the compare command and the merge dialog).
 */
public class ImportModelByUUIDCommand extends unnamed.AbstractCommand
        implements MergeDialog.DifferenceFinder {

    /** Brings the entities in; subclasses choose their own. */
    protected AbstractMergeCommand importer;

    /** The project's store. */
    protected JomtEntityStore document;

    /** The root of the model to import (XMI import). */
    protected EntityRoot entityRoot;

    /** The root of the template to import (template import). */
    protected EntityRoot templateRoot;

    /** The template file chosen by {@link #loadTemplate()}. */
    protected File templateFile;

    /** The store the template was read into. */
    protected JomtEntityStore importStore;

    /** The namespace the imported top elements go to (the project model when null). */
    protected UModelElement importTarget;

    /** The project file compared with the project. */
    protected File targetFile;

    /** The root of the compared project file. */
    protected EntityRoot targetModel;

    /** What the merge dialog asks for the differences (this command). */
    protected Object mergeContext;

    /** The differences found by {@link #compare()}. */
    protected List differences;

    protected HashMap leftItems = new HashMap();
    protected HashMap rightItems = new HashMap();
    protected HashMap pairs = new HashMap();
    protected HashMap parents = new HashMap();

    /** The XMI command that started this import (it reports the errors itself), or null. */
    protected ImportXMIByUUIDCommand xmiCommand;

    /** The UUIDs of the elements to import, or null for all. */
    protected String[] uuids;

    /** Whether elements whose UUID the project has keep it (merged) or get new ones (copied). */
    protected boolean keepUUID = false;

    /** Whether merged project elements take the values of the imported ones. */
    protected boolean overwrite = false;

    protected boolean removeOldProperty = false;

    /** [summary, detail, name] of the last failure or warning, or null. */
    protected String[] errorMessage;

    public ImportModelByUUIDCommand() {
        super();
        importer = new MergeOptions();
    }

    public void setXmiCommand(ImportXMIByUUIDCommand command) {
        this.xmiCommand = command;
    }

    public void setEntityRoot(EntityRoot root) {
        this.entityRoot = root;
    }

    public void setRemoveOldProperty(boolean removeOldProperty) {
        this.removeOldProperty = removeOldProperty;
    }

    public void setUUIDs(String[] uuids) {
        this.uuids = uuids;
    }

    public void setKeepUUID(boolean keepUUID) {
        this.keepUUID = keepUUID;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setTargetFile(File file) {
        this.targetFile = file;
    }

    public String[] getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        document = project.doc;
        if ("new".equals(getArgumentString())) {
            importer = new ModelMergeCommand();
        }
        if (entityRoot == null && templateRoot == null) {
            // run from the menu: the user chooses the project file to bring in
            try {
                entityRoot = loadTargetModel();
            } catch (CancelException e) {
                return;
            } catch (NonCompatibleException | IOException e) {
                MessageDialogs.showError("app", "tell_open_fail.message");
                return;
            }
        }
        EntityRoot root = entityRoot != null ? entityRoot : templateRoot;
        if (root == null || importer == null) {
            return;
        }
        errorMessage = null;
        HashMap isOpened = new HashMap();
        HashMap dependentView = new HashMap();
        HashMap checkedPackages = new HashMap();
        HashMap duplicatedUUIDs = new HashMap();
        List currentUmlStatus = AbstractMergeCommand.collect(document.getRoot());
        HashMap existing = AbstractMergeCommand.createIdMap(document.getRoot());
        List views = AppContext.application.getDiagramViews();
        for (Iterator it = views.iterator(); it.hasNext();) {
            DiagramView view = (DiagramView) it.next();
            if (view.getDiagram() != null) {
                isOpened.put(view.getDiagram().getId(), Boolean.TRUE);
                dependentView.put(view.getDiagram().getId(), view);
            }
        }
        List scope = findChangeScope(root);
        for (Iterator it = scope.iterator(); it.hasNext();) {
            collectDuplicates((UElement) it.next(), existing, duplicatedUUIDs, new HashSet());
        }
        UModel projectModel = ModelAccess.getProjectModel(document.getRoot());
        SimpleUmlUtil.setEntityStore(document);
        document.beginTransaction();
        try {
            for (Iterator it = scope.iterator(); it.hasNext();) {
                UElement container = (UElement) it.next();
                UElement parent = findParent(container, existing, projectModel);
                processChangeScope(isOpened, dependentView, checkedPackages, duplicatedUUIDs,
                        container, parent);
            }
            importer.setEntityStore(document);
            importer.setEntityRoot(root);
            importer.setOverwrite(overwrite);
            importer.setRemoveOldProperty(removeOldProperty);
            if (uuids != null && importer instanceof MergeOptions) {
                ((MergeOptions) importer).setCollection(scope);
            }
            ImportModelByUUIDWorker worker = new ImportModelByUUIDWorker(this, true);
            worker.doInBackground();
            if (importer.getError() != null) {
                throw importer.getError();
            }
            document.endTransaction();
        } catch (Exception e) {
            document.abortTransaction();
            errorMessage = new String[] { "app", "import_model_error.message",
                    String.valueOf(e.getMessage()) };
            if (xmiCommand == null) {
                MessageDialogs.showException(e);
            }
            return;
        }
        List applyStatusUml = new ArrayList(importer.getImportedEntities());
        applyStatusUml.addAll(importer.oldDestRefs.keySet());
        applyUmlStatus(isOpened, dependentView, currentUmlStatus, applyStatusUml);
    }

    /** The elements whose UUIDs were given (outermost only), or the top elements of the model. */
    protected List findChangeScope(EntityRoot root) {
        List result = new ArrayList();
        if (uuids == null) {
            UModel model = ModelAccess.getProjectModel(root);
            if (model != null) {
                for (Iterator it = model.getAllOwnedElements().iterator(); it.hasNext();) {
                    result.add(it.next());
                }
            }
            return result;
        }
        Set ids = new HashSet(Arrays.asList(uuids));
        List chosen = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UModelElement && ids.contains(((UElement) entity).getId())) {
                chosen.add(entity);
            }
        }
        for (Iterator it = chosen.iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            boolean inner = false;
            for (UNamespace ns = e.getNamespace(); ns != null && !inner; ns = ns.getNamespace()) {
                inner = chosen.contains(ns);
            }
            if (!inner) {
                result.add(e);
            }
        }
        return result;
    }

    /** Records the elements of the container's subtree whose UUIDs the project has. */
    private void collectDuplicates(UElement element, HashMap existing, HashMap duplicated,
            Set seen) {
        if (element == null || !seen.add(element)) {
            return;
        }
        Object same = existing.get(element.getId());
        if (same != null && same != element) {
            duplicated.put(element.getId(), same);
        }
        for (Iterator it = contentsOf(element).iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof UElement) {
                collectDuplicates((UElement) child, existing, duplicated, seen);
            }
        }
    }

    /** Owned elements, features and (for diagrams) nothing else: presentations follow models. */
    static List contentsOf(UElement element) {
        List result = new ArrayList();
        if (element instanceof UNamespace) {
            result.addAll(((UNamespace) element).getAllOwnedElements());
        }
        if (element instanceof UClassifier) {
            result.addAll(((UClassifier) element).getStructuralFeatures());
            result.addAll(((UClassifier) element).getOwnedPorts());
            result.addAll(((UClassifier) element).getBehavioralFeatures());
        }
        return result;
    }

    /**
     * The project namespace an imported element goes to: the counterpart of its owner, the
     * import target, or the project model.
     */
    private UElement findParent(UElement container, HashMap existing, UModel projectModel) {
        if (container instanceof UModelElement) {
            UNamespace ns = ((UModelElement) container).getNamespace();
            if (ns != null) {
                Object counterpart = existing.get(ns.getId());
                if (counterpart instanceof UNamespace) {
                    return (UElement) counterpart;
                }
            }
        }
        if (importTarget instanceof UNamespace) {
            return importTarget;
        }
        return projectModel;
    }

    /**
     * Prepares one element of the change scope: a project element with its UUID is merged by the
     * importer (its open diagrams are closed first when it is overwritten), copied under new
     * UUIDs when the UUIDs are not kept, or kept (reported); any other element goes under the
     * project parent.
     */
    protected void processChangeScope(HashMap isOpened, HashMap dependentView,
            HashMap checkedPackages, HashMap duplicatedUUIDs, UElement changeScopeContainer,
            UElement changeScopeParent) {
        Object same = duplicatedUUIDs.get(changeScopeContainer.getId());
        if (same != null) {
            if (overwrite) {
                closeViews((UElement) same, dependentView, new HashSet());
                return;
            }
            if (keepUUID) {
                errorMessage = new String[] { "app", "import_duplicated_uuid.message",
                        nameOf(changeScopeContainer) };
                return;
            }
            renewIds(changeScopeContainer, new HashSet());
        }
        moveUnder(changeScopeContainer, changeScopeParent, checkedPackages);
    }

    /**
     * Merges one element of the change scope: an element the project has (same UUID) is merged
     * by the importer; any other element goes under the project parent.
     */
    protected void mergeChangeScope(HashMap isOpened, HashMap checkedPackages,
            UElement changeScopeParent, UElement changeScopeContainer) {
        if (document.getRoot() != null
                && ModelAccess.findById(document.getRoot(), changeScopeContainer.getId()) != null) {
            return;
        }
        moveUnder(changeScopeContainer, changeScopeParent, checkedPackages);
    }

    private void moveUnder(UElement container, UElement parent, HashMap checkedPackages) {
        if (!(container instanceof UModelElement) || !(parent instanceof UNamespace)) {
            return;
        }
        UModelElement element = (UModelElement) container;
        if (element.getNamespace() != parent) {
            new SimpleModelElement(document, element).setNamespace((UNamespace) parent, element);
        }
        checkedPackages.put(parent.getId(), parent);
    }

    /** Closes the views of the diagrams in the element's subtree. */
    private void closeViews(UElement element, HashMap dependentView, Set seen) {
        if (element == null || !seen.add(element)) {
            return;
        }
        Object view = dependentView.get(element.getId());
        if (view instanceof DiagramView) {
            AppContext.application.closeView((DiagramView) view);
        }
        for (Iterator it = contentsOf(element).iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof UElement) {
                closeViews((UElement) child, dependentView, seen);
            }
        }
    }

    /** Gives the element, its contents and their presentations new UUIDs. */
    private void renewIds(UElement element, Set seen) {
        if (element == null || !seen.add(element)) {
            return;
        }
        element.setId(IdGenerator.generateId());
        if (element instanceof UModelElement) {
            for (Iterator it = ((UModelElement) element).getPresentations().iterator();
                    it.hasNext();) {
                ((IUPresentation) it.next()).setId(IdGenerator.generateId());
            }
        }
        for (Iterator it = contentsOf(element).iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof UElement) {
                renewIds((UElement) child, seen);
            }
        }
    }

    private static String nameOf(UElement element) {
        return element instanceof UModelElement ? ((UModelElement) element).getNameString()
                : element.getId();
    }

    /**
     * After the import: reopens the diagrams that were open before (importer), and redraws the
     * open views of the diagrams the import changed (on the event thread, also for a merge on a
     * worker).
     */
    protected void applyUmlStatus(HashMap isOpened, HashMap dependentView, List currentUmlStatus,
            List applyStatusUml) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> applyUmlStatus(isOpened, dependentView,
                    currentUmlStatus, applyStatusUml));
            return;
        }
        importer.applyStatus(isOpened, currentUmlStatus, applyStatusUml);
        Set changed = new HashSet();
        for (Iterator it = applyStatusUml.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && ((IUPresentation) o).getDiagram() != null) {
                changed.add(((IUPresentation) o).getDiagram().getId());
            } else if (o instanceof UDiagram) {
                changed.add(((UDiagram) o).getId());
            }
        }
        List open = AppContext.application.getDiagramViews();
        for (Iterator it = open.iterator(); it.hasNext();) {
            DiagramView view = (DiagramView) it.next();
            if (view.getDiagram() != null && changed.contains(view.getDiagram().getId())) {
                view.getDiagramCanvas().refreshBounds();
                view.getDiagramCanvas().redraw();
            }
        }
    }

    // ------------------------------------------------------------------ compare

    /**
     * Reads the project file to compare (asks for it when none is set).
     *
     * @throws CancelException when the user cancels the file chooser
     * @throws NonCompatibleException when the file holds no project of this program
     */
    protected EntityRoot loadTargetModel() throws IOException {
        if (targetFile == null) {
            FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(
                    AppContext.getCurrentDirectory(), FileChooserDialog.OPEN);
            dialog.addFilter(new String[] { Project.FILE_EXTENTION_ASTA.substring(1),
                    Project.FILE_EXTENTION.substring(1) }, "Project Files");
            if (!dialog.showDialog()) {
                throw new CancelException();
            }
            targetFile = dialog.getSelectedFile();
            AppContext.setCurrentDirectory(targetFile.getParent());
        }
        EntityRoot root = readRoot(targetFile);
        if (ModelAccess.getProjectModel(root) == null) {
            throw new NonCompatibleException();
        }
        return root;
    }

    private static EntityRoot readRoot(File file) throws IOException {
        try {
            return new JomtEntityStore().readRoot(file.getAbsolutePath());
        } catch (ClassNotFoundException e) {
            throw new NonCompatibleException(null, e);
        }
    }

    /** Starts a comparison: the merge dialog asks this command for the differences. */
    protected void prepare() {
        leftItems = new HashMap();
        rightItems = new HashMap();
        pairs = new HashMap();
        parents = new HashMap();
        differences = null;
        mergeContext = this;
    }

    protected void compare() {
        differences = findDifferences(leftItems, rightItems, pairs, parents);
    }

    protected boolean hasDifferences() {
        return differences != null && !differences.isEmpty();
    }

    /** The differences between the project and the compared model (diagram details left out). */
    @Override
    public List findDifferences(HashMap map, HashMap map_2, HashMap map_3, HashMap map_4) {
        return ModelComparator.compareModels(document.getRoot(), targetModel, map, map_2, map_3,
                map_4, false);
    }

    // ------------------------------------------------------------------ templates

    /**
     * Asks for a template file and reads it; the project model becomes the import target.
     *
     * @return the template's root, or null when the user cancels
     */
    protected EntityRoot loadTemplate() throws IOException, ClassNotFoundException {
        FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(
                AppContext.getCurrentDirectory(), FileChooserDialog.OPEN);
        dialog.addFilter(new String[] { Project.FILE_EXTENTION_ASTA.substring(1),
                Project.FILE_EXTENTION.substring(1) }, "Template Files");
        if (!dialog.showDialog()) {
            return null;
        }
        templateFile = dialog.getSelectedFile();
        importStore = new JomtEntityStore();
        if (!importStore.load(templateFile.getAbsolutePath())) {
            return null;
        }
        Project project = AppContext.ProjectHolder.getCurrentProject();
        importTarget = ModelAccess.getProjectModel(project.doc.getRoot());
        return importStore.getRoot();
    }

    /**
     * Removes from a template what its model holds beside the chosen diagram (other diagrams with
     * their presentations, classes, activity graphs...) but those its presentations link to (a
     * converted topic's class and its package, the name counted up when the project has it), in a
     * transaction of the template's store. The diagram goes to the template's top (as
     * TemplateUtil.prepareImport puts it), out of the package it lay in.
     */
    protected void remove(EntityRoot root, JomtEntityStore store, UModel model, UDiagram keep) {
        EntityStore previous = SimpleUmlUtil.getEntityStore();
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        try {
            if (keep.getNamespace() != model) {
                new SimpleDiagram(store, keep).setParent(model);
            }
            for (Iterator it = AbstractMergeCommand.collect(root).iterator(); it.hasNext();) {
                Object entity = it.next();
                if (entity instanceof UModelElement && ((UModelElement) entity).getNamespace() == model
                        && TemplateLoader.shows(keep, (UModelElement) entity)) {
                    // it comes in beside the project's elements: a name taken there is counted up as pastes do
                    PasteModelUtil.countUp((UModelElement) entity, new ArrayList(((UNamespace) importTarget).getAllOwnedElements()));
                }
                if (!(entity instanceof UModelElement) || entity == keep
                        || TemplateLoader.shows(keep, (UModelElement) entity)
                        || !store.containsEntity(entity) || !isInside((UModelElement) entity, model)) {
                    continue;
                }
                SimpleUml simple = SimpleUmlUtil.getSimpleUml((UModelElement) entity);
                if (simple instanceof SimpleModelElement) {
                    ((SimpleModelElement) simple).remove();
                }
            }
            store.endTransaction();
        } catch (RuntimeException e) {
            store.abortTransaction();
            throw e;
        } finally {
            SimpleUmlUtil.setEntityStore(previous);
        }
    }

    private static boolean isInside(UModelElement element, UModelElement model) {
        if (model == null) {
            return true;
        }
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (ns == model) {
                return true;
            }
        }
        return false;
    }
}
