package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * FileDialogPanel
 */
public class FileDialogPanel {
}
