package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the editors (one tab per open editor), reachable as a view component.
 */
public class TabbedPaneWrapper extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /** The Swing component of this view component: the tabbed pane itself. */
    public Component getComponent() {
        return this;
    }
}
