/*
 * Toolbar action that uninstalls the single selected plugin after a yes or no confirmation. As a
 * selection listener it stores the latest event and enables itself whenever the selection is not
 * empty. actionPerformed finds the selected row within that event's range and calls
 * PluginUninstaller on it. On success it removes the entry from PluginInformationList and shows a
 * finish message; otherwise it shows an error dialog.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.operation.PluginUninstaller;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Plugin Uninstalling Action
 */
public class PluginUninstallAction extends AbstractAction implements ListSelectionListener {
    private static final ResourceBundle messages = PluginLocalization.getMessageBundle();
    public static final String ACTION_NAME = messages.getString("pluginlistdialog.uninstall_plugin");

    private JDialog dialog;
    private PluginInformationList informationList;
    private ListSelectionEvent selectionEvent;
    /**
     * One uninstaller is created per action instance and reused for every uninstall.
     */
    private PluginUninstaller uninstaller = new PluginUninstaller();

    public PluginUninstallAction(JDialog dialog, PluginInformationList list) {
        this.dialog = dialog;
        this.informationList = list;

        putValue(Action.NAME, ACTION_NAME);
        // Stays disabled until a selection event reports at least one selected row.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // showConfirmDialog returns 0 for Yes. Choosing No or closing the prompt returns another
        // value, and nothing is uninstalled.
        if (0 == confirmUninstall()) {
            // Example: the selection moves from row 4 to row 2, so the event range is 2 to 4 and
            // the first index, 2, is the selected one.
            int index = selectionEvent.getFirstIndex();
            Object source = selectionEvent.getSource();
            if (source instanceof ListSelectionModel) {
                ListSelectionModel model = (ListSelectionModel) source;
                // the event range spans the old and the new row; the selected one may be its last index
                if (!model.isSelectedIndex(index)) {
                    index = selectionEvent.getLastIndex();
                }
                // If neither end of the range is selected, the action ends without uninstalling
                // anything or showing any message.
                if (model.isSelectedIndex(index)) {
                    PluginInformation removeInfo = informationList.get(index);
                    if (uninstaller.uninstall(removeInfo)) {
                        // The entry is removed only after the uninstaller reports success; on
                        // failure the list is left untouched.
                        informationList.remove(index);
                        showFinishMessage();
                    } else {
                        showErrorMessage();
                    }
                }
            }
        }
    }

    private void showFinishMessage() {
        String message = messages.getString("pluginlistdialog.uninstall_plugin.finish_message");
        JOptionPane.showMessageDialog(dialog, message);
    }

    private void showErrorMessage() {
        String message = messages.getString("pluginlistdialog.uninstall_plugin.error_message");
        String title = messages.getString("pluginlistdialog.uninstall_plugin.error_title");
        JOptionPane.showMessageDialog(dialog, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private int confirmUninstall() {
        String message = messages.getString("pluginlistdialog.uninstall_plugin.confirm_message");
        String title = messages.getString("pluginlistdialog.uninstall_plugin.confirm_title");
        return JOptionPane.showConfirmDialog(dialog, message, title, JOptionPane.YES_NO_OPTION);
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        // Stored so that actionPerformed can find the selected row later.
        this.selectionEvent = ev;
        Object source = ev.getSource();
        if (source instanceof ListSelectionModel) {
            ListSelectionModel model = (ListSelectionModel) source;
            // Enabled exactly while at least one row is selected.
            setEnabled(!model.isSelectionEmpty());
        }
    }
}
