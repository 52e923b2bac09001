/*
 * Installs a plugin jar that the user picks. The action opens a file chooser over the given dialog
 * that accepts one .jar file, and sends the approved file to a PluginInstaller built over the
 * user's plugin directory. A successful install appends the returned information to the shared
 * list, whose listeners can then add a table row, and a finish message follows. A format failure
 * shows a warning instead.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;
import com.fenralia.astah.extension.plugin.operation.PluginInstaller;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Action for install plugin.
 */
class InstallPluginAction extends AbstractAction {
    private PluginInstaller installer;
    private JDialog dialog;
    private PluginInformationList informations;

    private static final ResourceBundle bundle = PluginLocalization
            .getMessageBundle();

    /** Action name */
    public static final String ACTION_NAME = bundle
            .getString("pluginlistdialog.install_plugin");

    /**
     * Constructor
     * 
     * @param dialog
     *            used for drawing JFileChooser
     * @param informations
     *            added this table
     * @param pluginDirectory
     *            installed directory
     */
    public InstallPluginAction(JDialog dialog,
            PluginInformationList informations,
            UserHomePluginsDirectory pluginDirectory) {
        this.dialog = dialog;
        this.informations = informations;
        // One installer is built here and reused for every install this action performs.
        this.installer = new PluginInstaller(pluginDirectory);
        putValue(AbstractAction.NAME, ACTION_NAME);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        // With the accept-all filter off, the chooser lists only jar files and directories.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileNameExtensionFilter(bundle
                .getString("pluginlistdialog.install_plugin.filter_description"),
                new String[] { "jar" }));
        fileChooser.setDialogTitle(bundle
                        .getString("pluginlistdialog.install_plugin.dialog_title"));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Only one file is installed per run.
        fileChooser.setMultiSelectionEnabled(false);

        // Blocks until the user approves or cancels; any result other than approve does nothing.
        int result = fileChooser.showOpenDialog(this.dialog);

        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            PluginInformation info = null;
            try {
                // A file that is no jar (IllegalArgumentException) or no plug-in gets the format
                // message; any other failure propagates, and the list is left unchanged.
                info = this.installer.install(file);
            } catch (PluginFormatException | IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(dialog,
                    bundle.getString("pluginlistdialog.install_plugin.format_error_message"),
                    bundle.getString("pluginlistdialog.install_plugin.format_error_title"),
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
            // add fires an indexed property change with the information as its new value, which a
            // listener such as PluginChangeListener turns into a table row.
            this.informations.add(info);
            // The confirmation appears only after the list has been updated.
            JOptionPane.showMessageDialog(this.dialog,
                bundle.getString("pluginlistdialog.install_plugin.finish_message"));
        }
    }
}
