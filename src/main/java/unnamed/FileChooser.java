package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser dialog: filters by extension, the selected files, and the dialog shown for
 * opening or saving.
 */
public interface FileChooser {

    /** Adds a filter for one extension ("png") with its description. */
    void addFilter(String extension, String description);

    /** Adds one filter for several extensions with its description. */
    void addFilter(String[] extensions, String description);

    void addFilter(FileFilter filter);

    /** Replaces the filters by one filter for the given extensions, selected. */
    void setFilter(String[] extensions, String description);

    void setSelectedFile(File file);

    File getSelectedFile();

    /** The selected files, as a list of File. */
    List getSelectedFiles();

    /** Shows the dialog of the kind the chooser was created for; true when a file was approved. */
    boolean showDialog();

    boolean showOpenDialog();

    boolean showSaveDialog();

    /** Whether the last dialog ended with approval. */
    boolean isApproved();
}
