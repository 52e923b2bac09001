/*
 * Closes the plugin list dialog when its action fires, by disposing the dialog it was given at
 * construction.
 */
package com.fenralia.astah.extension.plugin.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Catch the event which closes this dialog.
 */
class CloseDialogListener implements ActionListener {
    
    final PluginListDialog dialog;
    
    CloseDialogListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }

    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // dispose also fires the window-closed event, so window listeners on the dialog run their
        // close handling.
        dialog.dispose();
    }
    
}
