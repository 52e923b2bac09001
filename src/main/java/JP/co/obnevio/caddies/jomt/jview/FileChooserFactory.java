package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Creates the Swing file choosers of the program.
 */
public class FileChooserFactory {

    private FileChooserFactory() {
    }

    /** A file chooser starting in the directory (the user's home when null or missing). */
    public static JFileChooser create(String directory) {
        JFileChooser chooser = new JFileChooser();
        if (directory != null && directory.length() > 0) {
            File dir = new File(directory);
            if (dir.isFile()) {
                dir = dir.getParentFile();
            }
            if (dir != null && dir.isDirectory()) {
                chooser.setCurrentDirectory(dir);
            }
        }
        return chooser;
    }

    public static JFileChooser createFileChooser(String directory) {
        return create(directory);
    }
}
