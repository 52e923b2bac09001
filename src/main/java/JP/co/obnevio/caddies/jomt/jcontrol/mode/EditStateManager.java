package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * The edit state of a diagram editor (selection, temporary figures, repaint) as the modes change it.
 */
public class EditStateManager {
}
