/*
 * Opens the plugin download site when its button is pressed. The address is looked up through the
 * dialog's messages and handed to an OpenURLCommand, which runs at once.
 */
package com.fenralia.astah.extension.plugin.dialog;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Catch the event of the button which redirect to plugin download site.
 */
class DownloadSiteListener implements ActionListener {

    final PluginListDialog dialog;
    
    DownloadSiteListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }
    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        OpenURLCommand c = new OpenURLCommand();
        // The address comes from a message key, not from a value fixed in code.
        String url = dialog.getMessage("pluginlistdialog.download_site.url");
        c.setArgumentString(url);
        c.execute();
    }
    
}
