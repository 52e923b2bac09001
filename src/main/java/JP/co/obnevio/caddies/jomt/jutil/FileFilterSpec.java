package JP.co.obnevio.caddies.jomt.jutil;

/**
 * A file chooser filter by file extensions, with a description.
 */
public class FileFilterSpec extends javax.swing.filechooser.FileFilter {
}
