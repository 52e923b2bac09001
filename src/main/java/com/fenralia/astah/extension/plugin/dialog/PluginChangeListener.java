/*
 * Keeps the dialog's table in step with change events from the plugin information list. An event
 * whose new value is plugin information adds a row. An indexed event whose only value is the old
 * information removes the row at the event's index. Any other event is ignored.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Lister for upadate event on manager.
 */
final class PluginChangeListener implements PropertyChangeListener {
    
    final PluginListDialog dialog;
    
    PluginChangeListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }
    
    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Object newValue = evt.getNewValue();
        if (isPluginInformation(newValue)) {
            PluginInformation information = (PluginInformation)newValue;
            this.dialog.addInformationRow(information);
            return;
        }
        // a removed plugin is dropped from the table at the event's index
        Object oldValue = evt.getOldValue();
        if (isPluginInformation(oldValue)) {
            // Removal needs an index, so a non-indexed event that has only an old value changes
            // nothing.
            if (evt instanceof IndexedPropertyChangeEvent) {
                IndexedPropertyChangeEvent e = (IndexedPropertyChangeEvent)evt;
                // PluginInformationList.remove fires the index without the system entry, the same
                // numbering the table rows use.
                int index = e.getIndex();
                this.dialog.removeRow(index);
            }
        }
    }

    private boolean isPluginInformation(Object newValue) {
        // instanceof is already false for null, so the null test adds no extra case.
        return newValue != null && newValue instanceof PluginInformation;
    }
}
