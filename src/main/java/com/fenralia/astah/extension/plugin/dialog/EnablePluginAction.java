/*
 * Enables the plugins selected in the plugin table. As a listener on the table's selection model,
 * it stores each selection event and turns itself off when any selected row is already enabled.
 * When it fires, it replays the stored event: each row in the event's range that is still selected
 * is looked up in the information list, and the configuration is asked to enable it.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.PluginsConfiguration;
import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Action for enable plugin.
 */
final class EnablePluginAction extends AbstractAction implements
        ListSelectionListener {
    private static final ResourceBundle bundle = PluginLocalization
            .getMessageBundle();
    
    /** Action name */
    public static final String ACTION_NAME = bundle
            .getString("pluginlistdialog.enable_plugin");

    private final PluginInformationList informations;
    private final PluginsConfiguration configuration;

    /**
     * Set by valueChanged and read by actionPerformed; the action starts disabled, so a button
     * bound to it fires only after an event has been stored.
     */
    private ListSelectionEvent selectionEvent;

    /**
     * Constructor
     * 
     * @param informations
     *            informations added to table
     */
    EnablePluginAction(PluginInformationList informations,
            PluginsConfiguration configuration) {
        putValue(AbstractAction.NAME, ACTION_NAME);
        this.informations = informations;
        this.configuration = configuration;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = selectionEvent.getSource();
        if (source instanceof ListSelectionModel) {
            ListSelectionModel model = (ListSelectionModel) source;            
            // Walks the event's changed range, first to last inclusive, hence the + 1; for
            // example, first 2 and last 4 visits rows 2, 3 and 4.
            for (int i = selectionEvent.getFirstIndex(); i < selectionEvent.getLastIndex() + 1; i += 1) {
                if (model.isSelectedIndex(i)) {
                    // The row index is passed as is, because the list itself shifts past a system
                    // entry.
                    PluginInformation information = informations.get(i);
                    this.configuration.enable(information);
                }
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        selectionEvent = e;
        boolean enable = true;

        Object source = e.getSource();
        if (source instanceof ListSelectionModel) {
            ListSelectionModel model = (ListSelectionModel) source;

            int min = model.getMinSelectionIndex();
            // With nothing selected, min is -1 and max is 0, so only -1 is tested, which is never
            // selected, and the action stays enabled.
            int max = model.getMaxSelectionIndex() + 1;

            for (int i = min; i < max; i += 1) {
                if (model.isSelectedIndex(i)) {
                    PluginInformation information = informations.get(i);
                    // A single already-enabled selected plugin clears the flag for the whole
                    // selection.
                    enable &= !information.isEnable();
                }
            }

            setEnabled(enable);
        }
    }

}
