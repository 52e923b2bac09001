package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts the files with an extension (in any case) in a file dialog.
 */
public class ExtensionFilenameFilter implements FilenameFilter {

    private final String suffix;

    /** @param extension the extension, with or without its dot ("xml", ".xml") */
    public ExtensionFilenameFilter(String extension) {
        String e = extension == null ? "" : extension.toLowerCase(Locale.ENGLISH);
        suffix = e.startsWith(".") ? e : "." + e;
    }

    public boolean accept(File dir, String name) {
        return name != null && name.toLowerCase(Locale.ENGLISH).endsWith(suffix);
    }
}
