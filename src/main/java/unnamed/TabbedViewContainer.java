package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * An editor area that shows the diagram editors as the tabs of a tabbed pane.
 */
public class TabbedViewContainer implements ViewContainer {

    private final JTabbedPane tabbedPane;

    public TabbedViewContainer(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    /** The tabbed pane of the editors. */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public Component getComponent() {
        return tabbedPane;
    }
}
