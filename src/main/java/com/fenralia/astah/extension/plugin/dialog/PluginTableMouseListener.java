/*
 * Toggles a plugin when its status cell is clicked. The click point is mapped to a model row and a
 * column, and a click in the status column asks the dialog's configuration to disable the plugin
 * if it is enabled, or to enable it otherwise.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PluginTableMouseListener extends MouseAdapter {

    final PluginListDialog dialog;

    PluginTableMouseListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        Point point = e.getPoint();
        
        int row = dialog.pluginTable.rowAtPoint(point);
        // Converting to the model row keeps the correct plugin when the view's row order differs
        // from the model's.
        int modelRow = dialog.pluginTable.convertRowIndexToModel(row);
        int column = dialog.pluginTable.columnAtPoint(point);
        
        if (column == PluginTable.STATUS_COLUMN_NUMBER) {
            PluginInformation information = dialog.informationList.get(modelRow);
            
            if (information.isEnable()) {
                dialog.configuration.disable(information);
            } else {
                dialog.configuration.enable(information);
            }
        }
    }
}
