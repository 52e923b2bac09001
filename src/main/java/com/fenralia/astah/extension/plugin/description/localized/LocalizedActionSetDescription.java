/*
 * Wraps an ActionSetDescription so that only the label is resolved through PluginLocalization
 * against the given properties. The id and the visibility flag are delegated unchanged. The lookup
 * is repeated on every call.
 */
package com.fenralia.astah.extension.plugin.description.localized;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.description.ActionSetDescription;

import java.util.Properties;

public class LocalizedActionSetDescription implements ActionSetDescription {
    private Properties properties;
    private ActionSetDescription actionSetDescription;

    public LocalizedActionSetDescription(Properties properties, ActionSetDescription actionSetDescription) {
        this.properties = properties;
        this.actionSetDescription = actionSetDescription;
    }

    @Override
    public String getId() {
        return actionSetDescription.getId();
    }

    @Override
    public String getLabel() {
        // Sends the wrapped label to PluginLocalization.getString along with the properties, which
        // may be null.
        return PluginLocalization.getString(properties, actionSetDescription.getLabel());
    }

    @Override
    public boolean isVisible() {
        return actionSetDescription.isVisible();
    }
}
