package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComponent;

/**
 * The Swing side of a diagram editor as the editor modes see it: the canvas and the state of the
 * toggle buttons of the editor's tool palette (for example "diagramview.modetoolbar.lock").
 */
public interface DiagramEditorPeer {

    /** The drawing canvas. */
    JComponent getCanvas();

    /** Whether the toggle button with the given key is pressed. */
    boolean isButtonSelected(String key);

    boolean isSelected(String key);

    boolean isToggleOn(String key);

    boolean getBoolean(String key);
}
