package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter accepting directories and the files with one extension.
 */
public class ExtensionFilter extends FileFilter {

    private final String description;
    private final String extension;

    /** @param description the text shown in the chooser; @param extension without the dot */
    public ExtensionFilter(String description, String extension) {
        this.description = description;
        this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }
}
