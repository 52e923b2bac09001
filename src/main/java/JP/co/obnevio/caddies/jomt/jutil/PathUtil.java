package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;

/**
 * File path helpers: relative paths (of hyperlinks and referenced projects) are relative to a
 * base folder, by default the folder of the current project file.
 */
public class PathUtil {

    private PathUtil() {
    }

    /** Whether the path is relative (not absolute, and no URL such as "http://..."). */
    public static boolean isRelativePath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (path.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) {
            // a URL or a path with a drive letter
            return false;
        }
        return !new File(path).isAbsolute() && !path.startsWith("/") && !path.startsWith("\\");
    }

    /**
     * The absolute form ('/' separated, "." and ".." resolved) of a path relative to the base
     * folder; a null base means the folder of the current project file.
     */
    public static String toAbsolutePath(String basePath, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (isRelativePath(path)) {
            String base = basePath != null ? basePath : getProjectFolder();
            file = base == null ? file.getAbsoluteFile() : new File(base, path);
        }
        return JomtUtilities.convertForAllOsString(file.toPath().normalize().toString());
    }

    /**
     * The path relative to the base folder ('/' separated); a null base means the folder of the
     * current project file. A path on another drive, or with no base, stays absolute.
     */
    public static String toRelativePath(String basePath, String path) {
        if (path == null) {
            return null;
        }
        String base = basePath != null ? basePath : getProjectFolder();
        if (base == null) {
            return JomtUtilities.convertForAllOsString(path);
        }
        try {
            java.nio.file.Path from = new File(base).getAbsoluteFile().toPath().normalize();
            java.nio.file.Path to = new File(toAbsolutePath(base, path)).toPath().normalize();
            return from.relativize(to).toString().replace('\\', '/');
        } catch (IllegalArgumentException e) {
            // different roots (drives)
            return JomtUtilities.convertForAllOsString(path);
        }
    }

    /** The folder of the current project file, or null when the project has no file yet. */
    public static String getProjectFolder() {
        Project project = ProjectHolder.getCurrentProject();
        String file = project == null || project.doc == null ? null : project.doc.getFilePath();
        if (file == null || file.length() == 0) {
            return null;
        }
        File parent = new File(file).getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }
}
