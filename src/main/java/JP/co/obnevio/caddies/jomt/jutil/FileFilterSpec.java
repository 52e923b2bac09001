package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file chooser filter by file extensions, with a description.
 */
public class FileFilterSpec extends javax.swing.filechooser.FileFilter {

    /** The filter of project files (.jude, .asta, .juth). */
    public static final FileFilterSpec projectFilter = new FileFilterSpec(new String[] {
        Project.FILE_EXTENTION.substring(1), Project.FILE_EXTENTION_ASTA.substring(1),
        Project.FILE_EXTENTION_JUTH.substring(1)}, "astah* project files");

    /** Extension (without the dot, lower case) -> description. */
    private final Map extensions = new LinkedHashMap();

    private final String description;

    public FileFilterSpec(String[] exts, String description) {
        for (int i = 0; i < exts.length; i++) {
            String e = exts[i].startsWith(".") ? exts[i].substring(1) : exts[i];
            extensions.put(e.toLowerCase(), description);
        }
        StringBuilder sb = new StringBuilder(description == null ? "" : description);
        sb.append(" (");
        for (int i = 0; i < exts.length; i++) {
            sb.append(i == 0 ? "*." : ", *.").append(extensions.keySet().toArray()[i]);
        }
        this.description = sb.append(')').toString();
    }

    /** The extensions of the filter (without the dot) as keys, with their description. */
    public Map getExtensions() {
        return extensions;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.containsKey(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
