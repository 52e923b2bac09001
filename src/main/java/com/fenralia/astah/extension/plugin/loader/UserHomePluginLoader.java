/*
 * Runs a FolderPluginLoader over the plugins folder inside the directory given by
 * UserHomeConfigDirectory, wrapping load in trace timing. Because createDirs is true, a missing
 * plugins folder is created on the first hasPlugins or load call, and isLoaded claims every bundle
 * located under it.
 */
package com.fenralia.astah.extension.plugin.loader;

import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;

import java.io.File;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TraceLogger;

public class UserHomePluginLoader implements PluginLoader {
    private static final Logger logger = LoggerFactory.getLogger(UserHomePluginLoader.class);
    private static final TraceLogger timer = new TraceLogger(logger);

    private FolderPluginLoader folderLoader;
    
    public UserHomePluginLoader() {
        File uhdir = new UserHomeConfigDirectory().getFile();
        folderLoader = new FolderPluginLoader(uhdir, true);
    }

    public void load(BundleContext bc) {
        timer.begin();
        folderLoader.load(bc);
        timer.end();

    }

    public boolean hasPlugins() {
        return folderLoader.hasPlugins();
    }

    public boolean isLoaded(Bundle bundle) {
        return folderLoader.isLoaded(bundle);
    }

}
