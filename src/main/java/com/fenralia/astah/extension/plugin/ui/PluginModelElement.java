/*
 * Wraps a plugin-supplied IPluginUserObject in the application's model element type, so a plugin
 * object can go where a UModelElement is expected. PluginModelTab unwraps it again before passing
 * it to the plugin.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

public class PluginModelElement extends UModelElementImp implements IPluginUserObject {
    public PluginModelElement(IPluginUserObject pluginModel) {
        setPluginModel(pluginModel);
    }

    public void setPluginModel(IPluginUserObject pluginModel) {
        this.pluginModel = pluginModel;
    }

    public IPluginUserObject getPluginModel() {
        return pluginModel;
    }

    private IPluginUserObject pluginModel;
}
