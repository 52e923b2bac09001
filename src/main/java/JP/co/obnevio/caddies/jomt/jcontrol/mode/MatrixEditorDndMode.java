package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Handles drops of model elements on the matrix editor.
 */
public class MatrixEditorDndMode extends JomtMode {
}
