/*
 * Handles a plugin menu failure: it logs a warning through PluginAction's logger and shows a modal
 * error dialog that has no parent window.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginActionDelegate.UnExpectedException;

import javax.swing.JOptionPane;

class PluginErrorHandler {

    public void handleError(UnExpectedException e) {
        PluginAction.logger.warn("error has occurred.", e);
        JOptionPane.showMessageDialog(null,
                "Exception has occurred during execution of the plugin menu.", "Alert",
                JOptionPane.ERROR_MESSAGE);
    }

}
