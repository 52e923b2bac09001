package unnamed;

import javax.swing.JPanel;

/**
 * Wraps a Swing panel as a view component (the base component of a view, or a panel of the main
 * window such as the diagram area).
 */
public class PanelWrapper extends WindowComponent {

    public PanelWrapper(JPanel panel) {
        super(panel);
    }

    public JPanel getPanel() {
        return (JPanel) component;
    }
}
