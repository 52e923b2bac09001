/*
 * Wraps a MenuDescription so that the label and the path are resolved through PluginLocalization
 * with the given properties on each call. The id is delegated unchanged.
 */
package com.fenralia.astah.extension.plugin.description.localized;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.MenuDescription;

import java.util.Properties;

public class LocalizedMenuDescription implements MenuDescription {
    private MenuDescription menuDescription;
    private Properties properties;

    public LocalizedMenuDescription(Properties properties, MenuDescription menuDescription) {
        this.properties = properties;
        this.menuDescription = menuDescription;
    }

    @Override
    public String getId() {
        return menuDescription.getId();
    }

    @Override
    public String getLabel() {
        return PluginLocalization.getString(properties, menuDescription.getLabel());
    }

    @Override
    public String getPath() {
        // The path goes through the same lookup as the label, not straight through like the id.
        return PluginLocalization.getString(properties, menuDescription.getPath());
    }

}
