package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * A file dialog that filters the files by the kind of diagram they hold.
 */
public interface FileDialogPanel {

    /** The diagram kind of the files offered ("Activity Diagram", ...). */
    void setFileType(String type);
}
