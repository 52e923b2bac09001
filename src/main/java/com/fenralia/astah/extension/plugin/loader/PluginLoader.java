/*
 * Contract shared by plugin sources: load installs into a BundleContext, hasPlugins reports
 * content, and isLoaded claims bundles to keep when pruning.
 */
package com.fenralia.astah.extension.plugin.loader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public interface PluginLoader {
    static final String DIRECTORY_NAME_OF_PLUGINS = "plugins";
    static final String FILE_EXTENSION_OF_JAR = ".jar";

    void load(BundleContext context);

    boolean hasPlugins();
    boolean isLoaded(Bundle bundle);

}
