package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.File;
import java.nio.file.Path;

/**
 * Relative and absolute file paths (of hyperlinks and referenced projects). A null base directory
 * means the folder of the current project's file. Absolute results are in the one form for all
 * platforms of {@link JomtUtilities#convertForAllOsString(String)} ('/' separated), so they
 * compare with the paths the commands keep.
 */
public class PathUtil {

    private PathUtil() {
    }

    /** The folder of the current project's file; null for a project never saved. */
    public static String getProjectFolder() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        String path = project == null || project.doc == null ? null : project.doc.getFilePath();
        if (path == null || path.length() == 0) {
            return null;
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }

    /**
     * Whether the path is relative: not absolute on this platform, not rooted ("/..", "\.."),
     * no drive ("C:...") and no URL ("http://...").
     */
    public static boolean isRelativePath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (path.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return false;
        }
        return !new File(path).isAbsolute() && !path.startsWith("/") && !path.startsWith("\\");
    }

    /**
     * The path resolved against the base directory (null: the current project's folder; the
     * working directory for a project never saved), normalized, '/' separated.
     */
    public static String toAbsolutePath(String baseDir, String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        if (isRelativePath(path)) {
            String base = baseDir != null ? baseDir : getProjectFolder();
            f = base == null ? f.getAbsoluteFile() : new File(base, path);
        }
        return JomtUtilities.convertForAllOsString(f.toPath().normalize().toString());
    }

    /**
     * The path relative to the base directory (null: the current project's folder), '/'
     * separated; the path itself when it cannot be made relative (no base, another drive).
     */
    public static String toRelativePath(String baseDir, String path) {
        String base = baseDir != null ? baseDir : getProjectFolder();
        if (base == null || path == null || isRelativePath(path)) {
            return path;
        }
        try {
            Path b = new File(base).toPath().toAbsolutePath().normalize();
            Path p = new File(path).toPath().toAbsolutePath().normalize();
            return b.relativize(p).toString().replace('\\', '/');
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
}
