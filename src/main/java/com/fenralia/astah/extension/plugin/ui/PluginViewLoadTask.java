/*
 * Command that puts plugin views into the main window. If there are extra tab views, it builds an
 * ExtraTabPanel, attaches its bar to the main split pane when one exists, adds a
 * PluginExtraTabUIView for each extra view, and restores the divider position. It then wraps each
 * tab view in a PluginTabUIView, registers the application as its selection listener, and adds it
 * to the diagram view under its class name. It reads the manager's view factory, so it must run
 * after initializeFrom.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.ExtraTabPanel;

import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.IPluginTabView;

import java.awt.Dimension;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import unnamed.SplitPaneView;

final class PluginViewLoadTask extends AbstractCommand {
    final PluginUIManager manager;

    PluginViewLoadTask(PluginUIManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        if (manager.viewProxyFactory.getExtraTabViews().size() != 0) {
            ExtraTabPanel extraTabPanel = new ExtraTabPanel();
            FrameProvider panelBar = extraTabPanel.getComponent();
            SplitPaneView splitPaneView = manager.getMainController().getSplitPane();
            // Without a split pane, no panel is attached, yet tabs are still added; the divider
            // setup is skipped.
            if (splitPaneView != null) {
                if (panelBar.getComponent() != null) {
                    // A zero minimum size lets the split pane shrink the panel completely.
                    panelBar.getComponent().setMinimumSize(new Dimension(0, 0));
                }
                splitPaneView.addExtraPanel(panelBar);
            }
            for (IPluginExtraTabView view : (List<IPluginExtraTabView>) manager.loadExtraTabViews()) {
                PluginExtraTabUIView extension =
                        new PluginExtraTabUIView(view);
                extraTabPanel.addTab(extension.getName(), extension);
            }
            if (splitPaneView != null) {
                manager.setDividerLocation(splitPaneView);
            }
        }
        DiagramView2 diagramView = manager.getSystemFrame()
                .getDiagramView2();
        // loadTabViews also runs initTreeModel on each view before it is wrapped here.
        for (IPluginTabView view : (List<IPluginTabView>) manager.loadTabViews()) {
            PluginTabUIView view2 = new PluginTabUIView(view);
            view2.addSelectionListener(AppContext.application);
            diagramView.addView(view2.getClassName(),
                    view2);
        }
    }
}
