/*
 * Filters file names by a set of enabled image extensions for both Swing choosers and
 * filename-based listings. The setters add or remove extensions, and both accept methods let
 * directories through so the user can still browse folders. With an empty set, every file passes.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Accepts image files of the formats enabled (png, jpg/jpeg, gif, emf), for Swing choosers and
 * native file dialogs; with no format enabled it does not restrict the files.
 */
public class ImageFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FilenameFilter {

    /**
     * Insertion order is kept, so the description lists the extensions in the order they were
     * enabled; enabling one twice has no effect.
     */
    private final Set<String> extensions = new LinkedHashSet<String>();

    private void enable(boolean on, String... exts) {
        for (String e : exts) {
            if (on) {
                extensions.add(e);
            } else {
                extensions.remove(e);
            }
        }
    }

    public void setPngEnabled(boolean on) {
        enable(on, "png");
    }

    public void setJpgEnabled(boolean on) {
        // Both spellings of the JPEG extension are switched together.
        enable(on, "jpg", "jpeg");
    }

    public void setGifEnabled(boolean on) {
        enable(on, "gif");
    }

    public void setEmfEnabled(boolean on) {
        enable(on, "emf");
    }

    private boolean acceptName(String name) {
        if (extensions.isEmpty()) {
            return true;
        }
        // Only the text after the last dot counts, in lower case: "Photo.JPG" gives "jpg",
        // "map.png.gz" gives "gz", and a name with no dot is rejected.
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    @Override
    public boolean accept(File dir, String name) {
        // The directory and name are joined into a File only to test whether the entry is a
        // folder.
        return new File(dir, name).isDirectory() || acceptName(name);
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || acceptName(f.getName());
    }

    @Override
    public String getDescription() {
        // The set prints as a bracketed list, for example "Image files [png, gif]".
        return extensions.isEmpty() ? "All files" : "Image files " + extensions;
    }
}
