package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Reloads the models that the project refers to (referenced project files). The references are
 * tagged values of the project model: "jude.ref_prj.num", and per reference i the path
 * ("jude.ref_prj.path.i", as kept), the time stamp of the file when it was read
 * ("jude.ref_prj.timestamp.i") and the ids of the top models read from it, joined by ","
 * ("jude.ref_prj.models.i"). A reference whose file is newer than its time stamp is read again:
 * the elements that the file no longer has are deleted, the referenced models are merged in by
 * their ids (taking the file's values), made read-only in read-only mode, and the reference gets
 * the new time stamp. All in one transaction of the project's store.
 */
public class UpdateReferedModelsCommand extends unnamed.AbstractCommand {

    /** The paths (as kept) of the referenced files to update. */
    protected String[] referedFilePaths = new String[0];

    /** Whether the referenced models are made read-only. */
    protected boolean readOnlyMode = true;

    /** Whether the user is asked before the update. */
    protected boolean needConfirm = false;

    /** Progress of the update. */
    protected Progress progress = new Progress();

    private boolean upToDate = true;

    private boolean succeeded = false;

    private Throwable exception;

    /** Roots read from the files during one run, by path. */
    private final Map readRoots = new HashMap();

    /**
     * Progress of the command: a value (0..100) and a message, shown in the command's progress
     * window when it has one and written to its output.
     */
    protected class Progress {

        private int value = 0;

        public void setMessage(String message) {
            if (progressDialog != null) {
                progressDialog.appendMessage(message);
            }
            output.print(message);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = Math.max(0, Math.min(100, value));
            if (progressDialog != null) {
                progressDialog.setProgress(this.value);
            }
        }
    }

    public void setReferedFilePaths(String[] paths) {
        this.referedFilePaths = paths != null ? paths : new String[0];
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    /** Whether no referenced file had changed (nothing was read again). */
    public boolean isUpToDate() {
        return upToDate;
    }

    /** The failure of the last run, or null. */
    public Throwable getException() {
        return exception;
    }

    /** Whether the last run ended without failure. */
    public boolean isSucceeded() {
        return succeeded;
    }

    /** The time stamp of a referenced file as it is recorded. */
    protected String getTimestamp(String path) {
        return String.valueOf(ReferModelUtil.getProjectTimeStampValue(path,
                AppContext.ConfigSettings.getBoolean("merge_model.use_builtin_time")));
    }

    /** Whether there are files to update, and they exist. */
    protected boolean isExecutable() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null || referedFilePaths.length == 0) {
            return false;
        }
        return allReferedFilesExist();
    }

    /** Whether every file exists (a missing one is reported). */
    protected boolean allReferedFilesExist() {
        for (int i = 0; i < referedFilePaths.length; i++) {
            if (!ReferModelUtil.checkAbsolutePath(referedFilePaths[i]).exists()) {
                if (!AppContext.quietMode) {
                    MessageDialogs.showErrorWithDetail("app", "refer_file_not_found.message",
                            "\n" + referedFilePaths[i]);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute() {
        succeeded = false;
        exception = null;
        upToDate = true;
        readRoots.clear();
        if (!isExecutable()) {
            return;
        }
        if (needConfirm && !AppContext.quietMode && MessageDialogs.askChoice("app",
                "confirm_update_refer_models.message") != JOptionPane.YES_OPTION) {
            return;
        }
        JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(store);
        int step = 100 / referedFilePaths.length;
        progress.setValue(0);
        try {
            store.beginTransaction();
            for (int i = 0; i < referedFilePaths.length; i++) {
                String path = referedFilePaths[i];
                int index = ReferModelUtil.getReferedFilePathIndex(path);
                String stamp = getTimestamp(path);
                if (index >= 0 && stamp.equals(recordedTimestamp(index)) && !isForced()) {
                    progress.setValue(progress.getValue() + step);
                    continue;
                }
                upToDate = false;
                deleteReferedModelsFrom(store, path, step);
                if (ReferModelUtil.getReferedFilePathIndex(path) >= 0 || index < 0) {
                    importReferedModelsFrom(store, path);
                }
            }
            store.endTransaction();
            succeeded = true;
        } catch (Exception e) {
            store.abortTransaction();
            exception = e;
            if (!AppContext.quietMode && !AppContext.isHeadless()) {
                MessageDialogs.showException(e);
            }
        } finally {
            readRoots.clear();
        }
        progress.setValue(100);
        if (!upToDate && AppContext.Notifier != null) {
            AppContext.Notifier.refresh(true);
        }
    }

    /** Whether the files are read even when their time stamps did not change. */
    protected boolean isForced() {
        return false;
    }

    private static String recordedTimestamp(int index) {
        UTaggedValue tv = SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(),
                ReferModelUtil.TIMESTAMP_TAG + index);
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }

    /** The root of a referenced file, read once per run. */
    protected EntityRoot readReferedRoot(String path) throws IOException, ClassNotFoundException {
        EntityRoot root = (EntityRoot) readRoots.get(path);
        if (root == null) {
            root = new JomtEntityStore().readRoot(ReferModelUtil.convertRelativeToAbsolute(path));
            if (ModelAccess.getProjectModel(root) == null) {
                throw new NonCompatibleException();
            }
            readRoots.put(path, root);
        }
        return root;
    }

    /**
     * Deletes the project's elements read from the file that the file no longer has.
     */
    protected void deleteReferedModelsFrom(JomtEntityStore entityStore, String filePath, int step)
            throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
        progress.setMessage(filePath + "\n");
        EntityRoot root = readReferedRoot(filePath);
        Set current = new HashSet();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement) {
                current.add(((UElement) o).getId());
            }
        }
        Map idMap = ModelAccess.createIdMap(entityStore);
        Set stale = new HashSet();
        for (Iterator it = getReferedEntityIds(filePath).iterator(); it.hasNext();) {
            Object id = it.next();
            Object element = idMap.get(id);
            if (!current.contains(id) && element instanceof UModelElement) {
                stale.add(element);
            }
        }
        if (!stale.isEmpty()) {
            setReadOnly(stale, false);
            DeleteFromModelCommand command = JomtUtilities.getDeleteFromModelCommand();
            command.setElements(stale);
            command.setReadOnlyCheck(false);
            command.setUseTransaction(false);
            callCommand(command);
        }
        progress.setValue(progress.getValue() + step / 2);
    }

    /**
     * Merges the top models of the file into the project (also those the file gained since they
     * were recorded, as adding the reference took all of them), read-only in read-only mode, and
     * records the reference.
     */
    protected void importReferedModelsFrom(JomtEntityStore entityStore, String path)
            throws IOException, ClassNotFoundException {
        EntityRoot root = readReferedRoot(path);
        UModel fileModel = ModelAccess.getProjectModel(root);
        List chosen = new ArrayList(fileModel.getAllOwnedElements());
        MergeOptions importer = new MergeOptions();
        importer.setEntityStore(entityStore);
        importer.setEntityRoot(root);
        importer.setOverwrite(true);
        importer.setRemoveOldProperty(true);
        importer.setCollection(chosen);
        importer.setFlag(true);
        importer.importModels(false);
        if (importer.getError() != null) {
            throw new IOException(importer.getError().getMessage(), importer.getError());
        }
        List read = new ArrayList(importer.getImportedEntities());
        for (Iterator it = importer.oldDestRefs.keySet().iterator(); it.hasNext();) {
            Object existing = it.next();
            if (existing != ModelAccess.getProjectModel(entityStore.getRoot())) {
                read.add(existing);
            }
        }
        setReadOnly(read, readOnlyMode);
        StringBuilder models = new StringBuilder();
        for (Iterator it = chosen.iterator(); it.hasNext();) {
            if (models.length() > 0) {
                models.append(",");
            }
            models.append(((UElement) it.next()).getId());
        }
        addReferTaggedValues(path, models.toString());
    }

    private static void setReadOnly(Collection entities, boolean readOnly) {
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement && ((UElement) o).isReadOnly() != readOnly) {
                ((UElement) o).setReadOnly(readOnly);
            }
        }
    }

    /** The ids of the top models the project refers to in the file (empty: all of them). */
    protected Collection getReferedModels(String path) {
        Set result = new HashSet();
        int index = ReferModelUtil.getReferedFilePathIndex(path);
        if (index < 0) {
            return result;
        }
        UTaggedValue tv = SimpleModelElement.getTaggedValue(ModelAccess.getProjectModel(),
                ReferModelUtil.MODELS_TAG + index);
        if (tv != null && tv.getValue() != null && tv.getValue().getBody() != null) {
            String[] ids = tv.getValue().getBody().split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].trim().length() > 0) {
                    result.add(ids[i].trim());
                }
            }
        }
        return result;
    }

    /**
     * The ids of the project's entities read from the file: the referenced top models, their
     * contents and the presentations of their diagrams.
     */
    protected Collection getReferedEntityIds(String filePath) {
        Set result = new HashSet();
        Map idMap = ModelAccess.createIdMap(
                AppContext.ProjectHolder.getCurrentProject().doc);
        for (Iterator it = getReferedModels(filePath).iterator(); it.hasNext();) {
            Object top = idMap.get(it.next());
            if (top instanceof UElement) {
                collectIds((UElement) top, result);
            }
        }
        return result;
    }

    private static void collectIds(UElement element, Set ids) {
        if (!ids.add(element.getId())) {
            return;
        }
        if (element instanceof UDiagram) {
            for (Iterator it = ((UDiagram) element).getPresentations().iterator(); it.hasNext();) {
                ids.add(((IUPresentation) it.next()).getId());
            }
        }
        if (element instanceof UNamespace) {
            for (Iterator it = ((UNamespace) element).getAllOwnedElements().iterator(); it.hasNext();) {
                collectIds((UElement) it.next(), ids);
            }
        }
        if (element instanceof UClassifier) {
            List features = new ArrayList(((UClassifier) element).getStructuralFeatures());
            features.addAll(((UClassifier) element).getOwnedPorts());
            features.addAll(((UClassifier) element).getBehavioralFeatures());
            for (Iterator it = features.iterator(); it.hasNext();) {
                collectIds((UElement) it.next(), ids);
            }
        }
    }

    /** Records the reference: the time stamp and the models of its entry. */
    protected void addReferTaggedValues(String path, String models) {
        int index = ReferModelUtil.getReferedFilePathIndex(path);
        if (index < 0) {
            return;
        }
        SimpleModelElement uml = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(ModelAccess.getProjectModel());
        uml.setTaggedValue(ReferModelUtil.TIMESTAMP_TAG + index, getTimestamp(path));
        uml.setTaggedValue(ReferModelUtil.MODELS_TAG + index, models);
    }

    /**
     * Removes the reference entry of the file when its recorded time stamp is the given one (any
     * when empty); the later entries move up one index.
     */
    protected void removeReferedProjectEntry(String filePath, String timeStampStr) {
        int index = ReferModelUtil.getReferedFilePathIndex(filePath);
        if (index < 0 || (timeStampStr != null && timeStampStr.length() > 0
                && !timeStampStr.equals(recordedTimestamp(index)))) {
            return;
        }
        UModel root = ModelAccess.getProjectModel();
        SimpleModelElement model = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(root);
        int num = ReferModelUtil.getReferFileNumber();
        String[] tags = { ReferModelUtil.PATH_TAG, ReferModelUtil.TIMESTAMP_TAG,
                ReferModelUtil.MODELS_TAG };
        for (int t = 0; t < tags.length; t++) {
            model.removeTaggedValue(tags[t] + index);
        }
        for (int i = index + 1; i < num; i++) {
            for (int t = 0; t < tags.length; t++) {
                UTaggedValue tag = SimpleModelElement.getTaggedValue(root, tags[t] + i);
                if (tag != null) {
                    tag.setTag(new UName(tags[t] + (i - 1)));
                }
            }
        }
        if (num <= 1) {
            model.removeTaggedValue(ReferModelUtil.NUM_TAG);
        } else {
            model.setTaggedValue(ReferModelUtil.NUM_TAG, String.valueOf(num - 1));
        }
    }

    /** The referenced paths of the command that are referenced by the project. */
    protected List getReferencedPaths() {
        List all = Arrays.asList(ReferModelUtil.getAllReferedAbsoluteFilePaths());
        List result = new ArrayList();
        for (int i = 0; i < referedFilePaths.length; i++) {
            if (all.contains(ReferModelUtil.convertRelativeToAbsolute(referedFilePaths[i]))) {
                result.add(referedFilePaths[i]);
            }
        }
        return result;
    }
}
