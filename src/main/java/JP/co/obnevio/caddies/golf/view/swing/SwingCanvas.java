package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing canvas of a diagram editor.
 */
public interface SwingCanvas {

    /** Puts the canvas back to its default tool (selection). */
    void resetTool();
}
