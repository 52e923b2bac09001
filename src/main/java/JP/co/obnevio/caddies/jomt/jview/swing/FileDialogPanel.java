package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * A file dialog offering the project files that hold diagrams of a kind.
 */
public interface FileDialogPanel {

    /** The diagram kind the chosen project file is read for ("Activity Diagram", ...). */
    void setFileType(String type);
}
