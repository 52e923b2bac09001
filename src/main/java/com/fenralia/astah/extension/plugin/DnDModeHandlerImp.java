package com.fenralia.astah.extension.plugin;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DnDModeHandler;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;
import com.fenralia.astah.extension.plugin.operation.PluginInstaller;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DnDModeHandlerImp implements DnDModeHandler {

    private static final ResourceBundle messages = PluginLocalization.getMessageBundle();
    /**
     * Holds the outcome of the last install attempt for isInstalled; every exit path of
     * installPluginFile sets it.
     */
    private boolean installed = false;
    
    @Override
    public boolean isPluginFile(File file) {
        // Any exception during parsing means the file is not treated as a plugin.
        try{
            return new PluginFile(file).isValid();
        }catch(Exception e){
            return false;
        }
    }

    @Override
    public void installPluginFile(File pluginFile) {
        PluginFile pf;
        try {
            pf = new PluginFile(pluginFile);
        } catch (PluginFormatException e) {
            MessageDialogs.showError("uml", messages.getString("pluginlistdialog.install_plugin.format_error_message"));
            installed = false;
            return;
        }
        PluginFile pf1;
        // A second PluginFile parsed from the same file is used only for the information text,
        // with the same error handling.
        try {
            pf1 = new PluginFile(pluginFile);
        } catch (PluginFormatException e) {
            MessageDialogs.showError("uml", messages.getString("pluginlistdialog.install_plugin.format_error_message"));
            installed = false;
            return;
        }
        // A PluginFile is passed as plugin information, so its target version and edition decide
        // this. On refusal the plugin's details are added to the error message.
        if(!new AstahPluginEnableRule().isPermit(pf)) {
            MessageDialogs.showError("uml", messages.getString("dndmodehandler.install_plugin.version_or_edition_error_message") + "\n" + buildInfoMessage(pf1));
            installed = false;
            return;
        }

        int result = MessageDialogs.showConfirm("uml", messages.getString("dndmodehandler.install_plugin.install_message"), buildInfoMessage(pf1));

        // Any result other than 0 cancels the install without a message.
        if(result != 0) {
            installed = false;
            return;
        }

        // Plugins are installed into the user-home plugins directory, which is built on the
        // user-home config directory.
        PluginInstaller installer = new PluginInstaller(new UserHomePluginsDirectory(new UserHomeConfigDirectory()));
        try {
            installer.install(pluginFile);
            MessageDialogs.showInformation("uml", messages.getString("dndmodehandler.install_plugin.finish_message"));
            installed = true;
        } catch (IllegalArgumentException e1) {
            MessageDialogs.showError("uml", messages.getString("dndmodehandler.install_plugin.not_installable_error_message"));
            installed = false;
        } catch (PluginFormatException e1) {
            MessageDialogs.showError("uml", messages.getString("pluginlistdialog.install_plugin.format_error_message"));
            installed = false;
        }
    }

    private String buildInfoMessage(PluginFile pf1) {
        // The pattern receives five arguments in this order: name, version, description, target
        // version and target edition.
        return MessageFormat.format(messages.getString("dndmodehandler.install_plugin.plugin_information"),
                     pf1.getBundleName(),
                     pf1.getVersion(),
                     pf1.getDescription(),
                     pf1.getTargetAstahVersion(),
                     pf1.getTargetAstahEdition());
    }
    
    @Override
    public boolean isInstalled() {
        return this.installed;
    }
}
