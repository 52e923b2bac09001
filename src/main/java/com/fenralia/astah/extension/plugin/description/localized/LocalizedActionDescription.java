/*
 * Decorates an ActionDescription. Id, label, icon, tooltip and menubar path are each passed
 * through PluginLocalization.getString with the given properties, and the class name is returned
 * unchanged. Nothing is cached, so every getter call performs the lookup again.
 */
package com.fenralia.astah.extension.plugin.description.localized;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.ActionDescription;

import java.util.Properties;

public class LocalizedActionDescription implements ActionDescription {

    private ActionDescription description;
    /**
     * Shared with the other wrappers created by the same PluginDescription, and may be null when
     * that bundle's messages could not be loaded.
     */
    private Properties propeties;

    public LocalizedActionDescription(Properties propeties, ActionDescription description) {
        this.propeties = propeties;
        this.description = description;
    }

    @Override
    public String getId() {
        // Unlike the menu, view and action set wrappers, this one also sends the id through
        // localization.
        return PluginLocalization.getString(propeties, description.getId());
    }

    @Override
    public String getLabel() {
        return PluginLocalization.getString(propeties, description.getLabel());
    }

    @Override
    public String getIcon() {
        return PluginLocalization.getString(propeties, description.getIcon());
    }

    @Override
    public String getClassName() {
        // The only getter here that delegates without a localization lookup.
        return description.getClassName();
    }

    @Override
    public String getTooltip() {
        return PluginLocalization.getString(propeties, description.getTooltip());
    }

    @Override
    public String getMenubarPath() {
        return PluginLocalization.getString(propeties, description.getMenubarPath());
    }

}
