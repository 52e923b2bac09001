/*
 * Wraps a ViewDescription so that the type, title and description are resolved through
 * PluginLocalization with the given properties on each call. The id and the class name are
 * delegated unchanged.
 */
package com.fenralia.astah.extension.plugin.description.localized;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.ViewDescription;

import java.util.Properties;

public class LocalizedViewDescription implements ViewDescription {
    private Properties properties;
    private ViewDescription viewDescription;

    public LocalizedViewDescription(Properties properties, ViewDescription viewDescription) {
        this.properties = properties;
        this.viewDescription = viewDescription;
    }

    @Override
    public String getId() {
        return viewDescription.getId();
    }

    @Override
    public String getType() {
        // The type is localized just like the visible text fields, while the class name further
        // down is not.
        return PluginLocalization.getString(properties, viewDescription.getType());
    }

    @Override
    public String getClassName() {
        return viewDescription.getClassName();
    }

    @Override
    public String getTitle() {
        return PluginLocalization.getString(properties, viewDescription.getTitle());
    }

    @Override
    public String getDescription() {
        return PluginLocalization.getString(properties, viewDescription.getDescription());
    }
}
