/*
 * Shows plugin enable and disable changes from the configuration in the dialog. Only
 * "disablePlugins" events are handled: an old value that is bundle information means the plugin
 * left the disabled set and is shown enabled, and otherwise a new value means it is shown
 * disabled. Each case sets the information's state, puts the matching icon in its status cell, and
 * flips the enable and disable actions.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;
import com.fenralia.astah.extension.plugin.model.BundleInformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PluginStateChangeListener implements PropertyChangeListener {

    final PluginListDialog dialog;
    
    PluginStateChangeListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }
    
    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if (name.equals("disablePlugins")) {
            Object newValue = event.getNewValue();
            Object oldValue = event.getOldValue();
            boolean newValueExists = newValue != null && newValue instanceof BundleInformation;
            boolean oldValueExists = oldValue != null && oldValue instanceof BundleInformation;
            // The old value is checked first, so an event that carries both values is treated as
            // enabling.
            if (oldValueExists) {
                BundleInformation information = (BundleInformation)oldValue;
                // getIndex returns the list position without the system entry, the same numbering
                // as the table rows.
                int index = this.dialog.informationList.getIndex(information);
                information.setState(PluginConfigurationState.ENABLE);
                this.dialog.pluginTable.setValueAt(this.dialog.enabledIcon, index, PluginTable.STATUS_COLUMN_NUMBER);
                // Once the plugin is enabled, only disabling is offered.
                this.dialog.enableAction.setEnabled(false);
                this.dialog.disableAction.setEnabled(true);
            } else if (newValueExists) {
                BundleInformation information = (BundleInformation)newValue;
                
                int index = this.dialog.informationList.getIndex(information);
                information.setState(PluginConfigurationState.DISABLE);
                this.dialog.pluginTable.setValueAt(this.dialog.disabledIcon, index, PluginTable.STATUS_COLUMN_NUMBER);
                this.dialog.enableAction.setEnabled(true);
                this.dialog.disableAction.setEnabled(false);
            }
        }       
    }
}
