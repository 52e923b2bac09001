/*
 * Adapts a plugin's IPluginTabView to the application's AbstractTabView. Title, description,
 * selected models, tree-model setup and selection listeners are forwarded to the plugin view, and
 * its component is wrapped in a FrameProvider as the base component.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import unnamed.AbstractTabView;
import unnamed.FrameProvider;

public class PluginTabUIView extends AbstractTabView {
    public PluginTabUIView(IPluginTabView view) {
        this.tabView = view;
        this.setBaseComponent(new FrameProvider(view.getComponent()));
    }

    @Override
    public String getViewTitle() {
        return tabView.getTitle();
    }

    @Override
    public String getViewDescription() {
        return tabView.getDescription();
    }

    @Override
    public Object[] getSelectedModels() {
        return tabView.getSelectedModels();
    }

    /**
     * PluginViewLoadTask registers the view under this name. A view implementing ClassNameProvider
     * chooses the name; otherwise the wrapped object's runtime class name is used.
     */
    public String getClassName() {
        if (tabView instanceof ClassNameProvider) {
            return ((ClassNameProvider)tabView).getClassName();
        }
        return tabView.getClass().getName();
        
    }

    public void initTreeModel() {
        tabView.initTreeModel();
    }

    public void addSelectionListener(ISelectionListener listener) {
        tabView.addSelectionListener(listener);
    }

    private IPluginTabView tabView;
}
