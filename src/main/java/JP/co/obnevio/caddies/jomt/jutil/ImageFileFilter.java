package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Accepts image files (png, jpg, jpeg, gif, bmp).
 */
public class ImageFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FilenameFilter {
}
