package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * A tab of the extra view that shows the component of a plug-in extra tab view; the view is told
 * when its tab is shown and hidden.
 */
public class PluginExtraTabUIView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final IPluginExtraTabView view;

    public PluginExtraTabUIView(IPluginExtraTabView view) {
        super(new BorderLayout());
        this.view = view;
        setName(view.getTitle());
        setToolTipText(view.getDescription());
        add(view.getComponent(), BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                PluginExtraTabUIView.this.view.activated();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                PluginExtraTabUIView.this.view.deactivated();
            }
        });
    }
}
