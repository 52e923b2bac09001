package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Reads the referenced projects (other project files whose models this project shows read-only)
 * from the tagged values of the project model: "jude.ref_prj.num" (count) and, for each index i,
 * "jude.ref_prj.path.i" (path, relative to the project file's folder or absolute),
 * "jude.ref_prj.timestamp.i" (time stamp of the file when it was read) and "jude.ref_prj.models.i"
 * (the ids of the models read from it, separated by ","). Old project files keep this in
 * "jude.referenceModelPaths", "jude.referenceModelsTimeStamp" and "jude.referenceModels".
 */
public class ReferModelUtil {

    private static final Logger logger = LoggerFactory.getLogger(ReferModelUtil.class);

    public static final String NUM_TAG = "jude.ref_prj.num";

    public static final String PATH_TAG = "jude.ref_prj.path.";

    public static final String TIMESTAMP_TAG = "jude.ref_prj.timestamp.";

    public static final String MODELS_TAG = "jude.ref_prj.models.";

    public static final String OLD_MODELS_TAG = "jude.referenceModels";

    public static final String OLD_PATHS_TAG = "jude.referenceModelPaths";

    private ReferModelUtil() {
    }

    /** The number of projects the current project refers to. */
    public static int getReferFileNumber() {
        return getReferFileNumber(ModelAccess.getProjectModel());
    }

    /** The number of projects the project of the given project model refers to. */
    public static int getReferFileNumber(UModel model) {
        String num = getTagBody(model, NUM_TAG);
        if (num == null || num.trim().length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            logger.warn("bad reference count: " + num);
            return 0;
        }
    }

    /** The paths (as kept: relative or absolute) of the projects the current project refers to. */
    public static String[] getAllReferedFilePaths() {
        return getAllReferedFilePaths(ModelAccess.getProjectModel());
    }

    /** The paths (as kept) of the projects the project of the given project model refers to. */
    public static String[] getAllReferedFilePaths(UModel model) {
        List paths = new ArrayList();
        int num = getReferFileNumber(model);
        for (int i = 0; i < num; i++) {
            String path = getTagBody(model, PATH_TAG + i);
            if (path != null) {
                paths.add(path);
            }
        }
        return (String[]) paths.toArray(new String[paths.size()]);
    }

    /** The absolute paths of the projects the current project refers to. */
    public static String[] getAllReferedAbsoluteFilePaths() {
        String[] paths = getAllReferedFilePaths();
        for (int i = 0; i < paths.length; i++) {
            paths[i] = convertRelativeToAbsolute(paths[i]);
        }
        return paths;
    }

    /**
     * The index of a referenced project (its path compared in absolute form), or -1 when the
     * current project does not refer to it.
     */
    public static int getReferedFilePathIndex(String filePath) {
        UModel model = ModelAccess.getProjectModel();
        String wanted = convertRelativeToAbsolute(filePath);
        int num = getReferFileNumber(model);
        for (int i = 0; i < num; i++) {
            String path = getTagBody(model, PATH_TAG + i);
            if (path != null && convertRelativeToAbsolute(path).equals(wanted)) {
                return i;
            }
        }
        return -1;
    }

    /** The absolute form of a path relative to the current project file's folder. */
    public static String convertRelativeToAbsolute(String path) {
        return PathUtil.toAbsolutePath(null, path);
    }

    /** The form of a path relative to the current project file's folder. */
    public static String convertAbsoluteToRelative(String path) {
        return PathUtil.toRelativePath(null, path);
    }

    /** The file of a referenced project path (relative paths resolved). */
    public static File checkAbsolutePath(String path) {
        return new File(convertRelativeToAbsolute(path));
    }

    /**
     * The time stamp of a project file: with builtInTime the time the content was written, as
     * recorded in the project file itself (so a copy keeps it); otherwise the file's modification
     * time. 0 when the file cannot be read.
     */
    public static long getProjectTimeStampValue(String path, boolean builtInTime) {
        File file = checkAbsolutePath(path);
        if (!file.exists()) {
            return 0;
        }
        if (!builtInTime) {
            return file.lastModified();
        }
        long time = 0;
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                time = Math.max(time, entry.getTime());
            }
        } catch (IOException e) {
            logger.warn("cannot read the time stamp of " + file, e);
            return file.lastModified();
        }
        return time > 0 ? time : file.lastModified();
    }

    /**
     * The path (as kept) of the referenced project an element or presentation was read from,
     * found by the id of the element, its namespaces or (for a presentation) its diagram among
     * the model ids of each referenced project; null when none matches.
     */
    public static String findRefPrjPathByElement(String id) {
        UModel model = ModelAccess.getProjectModel();
        if (model == null || id == null) {
            return null;
        }
        List ids = new ArrayList();
        ids.add(id);
        Object found = ModelAccess.findById(id);
        if (found instanceof IUPresentation) {
            UDiagram diagram = ((IUPresentation) found).getDiagram();
            found = diagram;
            if (diagram != null) {
                ids.add(diagram.getId());
            }
        }
        if (found instanceof UModelElement) {
            for (UNamespace ns = ((UModelElement) found).getNamespace(); ns != null; ns = ns.getNamespace()) {
                ids.add(ns.getId());
            }
        }
        int num = getReferFileNumber(model);
        for (int i = 0; i < num; i++) {
            String models = getTagBody(model, MODELS_TAG + i);
            if (models == null) {
                continue;
            }
            String[] modelIds = models.split(",");
            for (int j = 0; j < modelIds.length; j++) {
                if (ids.contains(modelIds[j].trim())) {
                    return getTagBody(model, PATH_TAG + i);
                }
            }
        }
        return null;
    }

    /** Whether the project of the store holds referenced (read-only) models in the old format. */
    public static boolean isOldVersionReadOnlyData(EntityStore store) {
        UModel model = ModelAccess.getProjectModel(store);
        String models = getTagBody(model, OLD_MODELS_TAG);
        String paths = getTagBody(model, OLD_PATHS_TAG);
        return (models != null && models.length() > 0) || (paths != null && paths.length() > 0);
    }

    /** Whether the project of the store refers to other projects (read-only models). */
    public static boolean isNewVersionReadOnlyData(EntityStore store) {
        return getReferFileNumber(ModelAccess.getProjectModel(store)) > 0;
    }

    private static String getTagBody(UModel model, String tag) {
        if (model == null) {
            return null;
        }
        UTaggedValue value = SimpleModelElement.getTaggedValue(model, tag);
        if (value == null || value.getValue() == null) {
            return null;
        }
        return value.getValue().getBody();
    }
}
