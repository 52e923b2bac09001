package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Base of the modes of a diagram editor: holds the editor the mode works on and turns its mouse and key events into commands.
 */
public class DiagramMode extends JomtMode {
}
