package com.fenralia.astah.extension.plugin.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

final class DialogCloseListener extends WindowAdapter {
    private final ConfigSettings model;
    private final PluginStateChangeListener stateListener;
    final PluginListDialog dialog;

    /**
     * When the dialog is closing or closed, the configuration is saved
     * and the listeners are removed.
     * 
     * @param modelKey
     *            storage the configuration is saved to.
     * @param stateListener
     *            listener removed on close.
     */
    DialogCloseListener(PluginListDialog pluginListDialog,final ConfigSettings modelKey, final PluginStateChangeListener stateListener) {
        this.dialog = pluginListDialog;
        this.model = modelKey;
        this.stateListener = stateListener;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs on both closing and closed, so the configuration may be saved and listeners removed
        // twice; the second removal of a listener has no effect.
        releaseListeners();
    }

    @Override
    public void windowClosed(WindowEvent e) {
        releaseListeners();
    }

    private void releaseListeners() {
        // A null storage skips saving, but listeners are still released.
        if(model != null) {
            this.dialog.configuration.save(model);
        }
        this.dialog.configuration.removePropertyChangeListener(this.stateListener);
        if (this.dialog.informationList != null) {
            this.dialog.informationList.removePropertyChangeEventListener(this.dialog.changeListener);
        }
    }

}
