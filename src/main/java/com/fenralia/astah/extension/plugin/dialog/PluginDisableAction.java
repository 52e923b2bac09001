/*
 * Toolbar action that marks the selected plugins as disabled in PluginsConfiguration. As a
 * listener on the table's selection model, valueChanged stores each event and keeps the action
 * enabled only while every selected plugin is currently enabled. actionPerformed reuses the last
 * stored event to find the selected rows and calls configuration.disable for each one. The action
 * starts disabled, so it cannot fire before at least one selection event has been stored.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.PluginsConfiguration;
import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Disable Plugin Action
 */
final class PluginDisableAction extends AbstractAction implements ListSelectionListener {
    private static final ResourceBundle messages = PluginLocalization.getMessageBundle();
    /**
     * Resolved once from the message bundle when the class loads; a missing key makes class
     * initialization fail.
     */
    public static final String ACTION_NAME = messages.getString("pluginlistdialog.disable_plugin");

    private final PluginInformationList informationList;
    private final PluginsConfiguration configuration;

    /**
     * The most recent selection event, which stays null until the selection first changes.
     */
    private ListSelectionEvent selectionEvent;

    PluginDisableAction(PluginInformationList informationList, PluginsConfiguration configuration) {
        putValue(Action.NAME, ACTION_NAME);
        this.informationList    = informationList;
        this.configuration      = configuration;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object  source    = selectionEvent.getSource();
        if (source instanceof ListSelectionModel) {
            ListSelectionModel  selectionModel = (ListSelectionModel) source;
            // Walks the event's first to last index inclusive, the rows whose selection changed,
            // and disables only those still selected. Example: moving the selection from row 3 to
            // row 1 gives the range 1 to 3, and only row 1 is acted on.
            for (int index = selectionEvent.getFirstIndex(); index < selectionEvent.getLastIndex() + 1; index++) {
                if (selectionModel.isSelectedIndex(index)) {
                    // The row index is used directly as the index into informationList.
                    PluginInformation  info = informationList.get(index);
                    configuration.disable(info);
                }
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        this.selectionEvent = ev;
        Object  source = ev.getSource();
        // Enabled first, then cleared at the first selected plugin that is already disabled. With
        // an empty selection both bounds are -1, no index is selected, and the action stays
        // enabled.
        setEnabled(true);
        if (source instanceof ListSelectionModel) {
            ListSelectionModel  selectionModel = (ListSelectionModel) source;
            for (int index = selectionModel.getMinSelectionIndex(); index < selectionModel.getMaxSelectionIndex() + 1; index++) {
                if (selectionModel.isSelectedIndex(index)) {
                    PluginInformation  info = informationList.get(index);
                    if (!info.isEnable()) {
                        setEnabled(false);
                        return;
                    }
                }
            }
        }
    }
}
