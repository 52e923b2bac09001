package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JTabbedPane;

import unnamed.FrameProvider;

/**
 * The tabs of the extra view at the bottom of the main window (views added by plug-ins).
 */
public class ExtraTabPanel {

    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

    public ExtraTabPanel() {
    }

    public void addTab(String title, Component tab) {
        tabs.addTab(title, tab);
    }

    /** The Swing component of the tabs. */
    public FrameProvider getComponent() {
        return new FrameProvider(tabs);
    }
}
