/*
 * Runs a FolderPluginLoader over the plugins folder under the path returned by
 * JomtUtilities2.getInstalledPath, wrapping load in trace timing. createDirs is false, so a
 * missing folder is not created and hasPlugins is then false.
 */
package com.fenralia.astah.extension.plugin.loader;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.io.File;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TraceLogger;

public class InstallFolderPluginLoader implements PluginLoader {
    private static final Logger logger = LoggerFactory.getLogger(InstallFolderPluginLoader.class);
    private static final TraceLogger timer = new TraceLogger(logger);
    private FolderPluginLoader folderLoader;

    public InstallFolderPluginLoader() {
        this(new File(JomtUtilities2.getInstalledPath()));
    }

    /**
     * Package-private constructor lets a different root folder be supplied in place of the
     * installed path.
     */
    InstallFolderPluginLoader(File installedFolder) {
        folderLoader = new FolderPluginLoader(installedFolder);
    }

    public void load(BundleContext context) {
        timer.begin();
        folderLoader.load(context);
        timer.end();
    }

    public boolean hasPlugins() {
        return folderLoader.hasPlugins();
    }

    public boolean isLoaded(Bundle bundle) {
        return folderLoader.isLoaded(bundle);
    }  

}
