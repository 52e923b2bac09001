package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Shows the popup menus of the matrix editor.
 */
public class MatrixDiagramPopupMode extends JomtMode {
}
