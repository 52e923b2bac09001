package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * A file dialog built on a Swing file chooser.
 */
public interface AbstractFileDialog {

    /** The file chooser of the dialog (a javax.swing.JFileChooser). */
    Object getFileChooser();
}
