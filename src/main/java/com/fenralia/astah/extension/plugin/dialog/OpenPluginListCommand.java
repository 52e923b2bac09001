/*
 * Builds and shows the plugin list dialog. execute loads the enable and disable settings from the
 * application's config settings when those exist. It then takes a snapshot of every bundle in the
 * PluginManager's OSGi context, marked ENABLE or DISABLE, and wraps them in a
 * PluginInformationList. Finally it opens a PluginListDialog over the main frame. When parts of
 * the application are missing, the frame comes back null or the list is empty, rather than the
 * call failing.
 */
package com.fenralia.astah.extension.plugin.dialog;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;
import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.PluginsConfiguration;
import com.fenralia.astah.extension.plugin.model.BundleInformation;

import javax.swing.JFrame;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ProgressContext;

/**
 * Open a plugin list.
 */
public class OpenPluginListCommand extends AbstractCommand{
    
    public OpenPluginListCommand(){
    }

    @Override
    public void execute() {
        JFrame frame = getMainFrame();
        
        // When configSettings is null the configuration is never loaded, and that same null is
        // passed on to the dialog.
        PluginsConfiguration pluginConfiguration = new PluginsConfiguration();
        ConfigSettings configSettings = AppContext.ConfigSettings;
        if(configSettings != null){
            pluginConfiguration.load(configSettings);
        }

        BundleContext bundleContext = getBundleContext();
        // An empty array is the default, so the dialog receives an empty list when no bundle
        // context is available.
        BundleInformation[] infomations = new BundleInformation[0];
        if (bundleContext != null) {
            Bundle[] bundles = bundleContext.getBundles();
            infomations = new BundleInformation[bundles.length];
            for (int i = 0; i < bundles.length; ++i) {
                // Each bundle starts as DISABLE and is marked ENABLE only when the configuration
                // reports it enabled.
                PluginConfigurationState state = PluginConfigurationState.DISABLE;
                if(pluginConfiguration.isEnable(bundles[i])) state = PluginConfigurationState.ENABLE;
                infomations[i] = new BundleInformation(bundles[i], state);
            }
        }
        
        PluginInformationList list = new PluginInformationList(infomations);
        PluginListDialog dialog = new PluginListDialog(frame, list, pluginConfiguration, configSettings);
        dialog.setVisible(true);
    }

    /**
     * @return main frame.
     */
    public JFrame getMainFrame() {
        // Any null link in the application, view manager and component chain makes this return
        // null, and the dialog then opens without a parent frame.
        ViewContext viewContext = AppContext.application;
        if(viewContext == null) return null;
        ViewManager viewManager = viewContext.getViewManager();
        if(viewManager == null) return null;
        ProgressContext pc = viewManager.getComponent();
        if(pc == null) return null;
        
        // Both casts assume the component is an AppWindow whose frame is a JFrame; any other type
        // throws ClassCastException.
        AppWindow appWindow = (AppWindow)pc;
        JFrame frame = (JFrame)appWindow.getFrame();
        return frame;
    }

    private BundleContext getBundleContext(){
        PluginManager pluginManager = PluginManager.getInstance();
        return pluginManager.getContext();
    }

}
