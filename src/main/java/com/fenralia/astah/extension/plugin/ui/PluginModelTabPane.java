/*
 * Model editor that, when constructed, wraps each model tab of the current PluginUIManager in a
 * PluginModelTab and adds it. Before the manager is initialized, that list is empty.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.util.Iterator;
import java.util.List;

import unnamed.ModelEditor;

public class PluginModelTabPane extends ModelEditor {
    public PluginModelTabPane() {
        List tabs = PluginUIManager.getInstance().getModelTabs();
        for(Iterator iter = tabs.iterator(); iter.hasNext();) {
            IPluginModelTab tab = (IPluginModelTab)iter.next();
            addModelTab(new PluginModelTab(tab));
        }
    }
}
