/*
 * Keeps the OSGi framework in step with the .jar files in a plugins subfolder of a given home
 * directory. load first indexes bundles already installed from that folder by location, and every
 * installed bundle by symbolic name and version, then scans the folder for valid plugin jars. Jars
 * with no bundle at their URI are installed unless the same name and version is already present,
 * matched bundles with a SNAPSHOT qualifier are updated, and folder bundles left unmatched are
 * uninstalled. isLoaded claims any bundle located under the folder, which lets AstahPluginLoader
 * keep it when pruning.
 */
package com.fenralia.astah.extension.plugin.loader;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TraceLogger;

public class FolderPluginLoader implements PluginLoader {
    private static final Logger logger = LoggerFactory.getLogger(FolderPluginLoader.class);
    private static final TraceLogger timer = new TraceLogger(logger);
    private File pluginHome;
    /**
     * When true, getPluginsDir creates a missing plugins folder, even when called from hasPlugins.
     */
    private boolean createDirs;
    
    public FolderPluginLoader(File pluginHome) {
        this(pluginHome, false);
    }

    public FolderPluginLoader(File pluginHome, boolean createDirs) {
        this.pluginHome = pluginHome;
        this.createDirs = createDirs;
    }
    
    public void load(BundleContext bc) {
        timer.begin();
        // Both indexes are taken before anything changes, so bundles installed during this run are
        // not in them.
        Map installedJarToUriJarMap = indexBundlesByLocation(bc);
        Map installedBundleNameToBundles = indexInstalledBundles(bc);
        Map jarNameToFileMap = scanPluginFiles();
        timer.mark("loaded plugin jars");
        // installOrUpdatePlugins removes each matched entry from the location map, so only
        // leftovers reach uninstallObsoleteBundles; swapping the two calls would uninstall every
        // folder bundle.
        installOrUpdatePlugins(bc, installedBundleNameToBundles, installedJarToUriJarMap, jarNameToFileMap);    
        uninstallObsoleteBundles(installedJarToUriJarMap);
        timer.end();
    }

    private Map indexInstalledBundles(BundleContext bc) {
        Map installedBundleNameToBundles = new LinkedHashMap();
        for (Bundle installedBundle : bc.getBundles()) {
            String LocationOfinstalledBundle = makeKey(installedBundle.getSymbolicName(), installedBundle.getVersion().toString());
            installedBundleNameToBundles.put(LocationOfinstalledBundle, installedBundle);
        }
        return installedBundleNameToBundles;
    }
    
    private String makeKey(String name, String version) {
        String LocationOfinstalledBundle = String.format("%s@%s", name, version);
        return LocationOfinstalledBundle;
    }

    private Map scanPluginFiles() {
        // Files come sorted by path and the LinkedHashMap keeps that order, so installs run in
        // name order.
        File[] pluginFiles = listJarFiles(getPluginsDir());
        Map jarNameToFileMap = new LinkedHashMap();
        if (pluginFiles != null) {
            for (File pluginFile : pluginFiles) {
                String jarName = pluginFile.getName();
                if (!jarNameToFileMap.containsKey(jarName)) {
                    PluginFile loadedPluginFile = null;
                    
                    // A jar that PluginFile rejects with PluginFormatException is logged and left
                    // out of the map, so it is not installed and a bundle already installed from
                    // it is uninstalled later in load.
                    try {
                        loadedPluginFile = new PluginFile(pluginFile);
                    } catch (PluginFormatException e) {
                        logger.error("loaded plugin '{}' isn't plugin. Message: '{}'", pluginFile.getAbsolutePath(), e.getLocalizedMessage());
                    }
                    if (loadedPluginFile != null) {                    
                        jarNameToFileMap.put(jarName, loadedPluginFile);
                    }
                }
            }
        }
        return jarNameToFileMap;
    }

    private Map indexBundlesByLocation(BundleContext bc) {
        Map installedJarToUriJarMap = new LinkedHashMap();
        for (Bundle installedBundle : bc.getBundles()) {
            // Only bundles under the plugins folder are indexed, so the later uninstall step never
            // sees bundles from elsewhere.
            if (isInPluginsDir(installedBundle)) {
                installedJarToUriJarMap.put(installedBundle.getLocation(), installedBundle);
            }
        }
        return installedJarToUriJarMap;
    }

    private void installOrUpdatePlugins(BundleContext bc, Map installedBundleNameToBundles, Map installedJarToUriJarMap, Map jarNameToFileMap) {
        for (Map.Entry jarNameAndPluginFile : (Set<Map.Entry>) jarNameToFileMap.entrySet()) {
            PluginFile pluginFile = (PluginFile) jarNameAndPluginFile.getValue();
            timer.mark(pluginFile.getBundleName());
            // A match needs the bundle location to equal the file URI string exactly, the same
            // form installBundle receives below; a folder bundle installed under another spelling
            // stays in the map and is uninstalled.
            Bundle installedBundle = (Bundle) installedJarToUriJarMap.remove(toUriString(pluginFile));
            try {
                if (installedBundle == null) {
                    String bundleName = null;
                    // An unreadable symbolic name skips the jar through continue, which also skips
                    // the closing timer mark.
                    try {
                        bundleName = pluginFile.getSymbolicName();
                    } catch (PluginFormatException e) {
                        logger.error("The file '{}' is not valid plugin. Error message:'{}'", toUriString(pluginFile), e.getMessage());
                        continue;
                    }
                    String LocationOfPlugin = makeKey(bundleName, pluginFile.getVersion());
                    // A different file carrying the same name@version is not installed a second
                    // time; it is logged and skipped.
                    if (installedBundleNameToBundles.containsKey(LocationOfPlugin)) {
                        logger.warn("The bundle is already installed. {} location:{}", LocationOfPlugin, toUriString(pluginFile));
                        continue;
                    } else {
                        bc.installBundle(toUriString(pluginFile));
                        logger.debug("installed plugin {}", pluginFile.getBundleName());
                    }
                } else {
                    // Only an exact SNAPSHOT qualifier triggers update, e.g. 1.0.0.SNAPSHOT but
                    // not 1.0.0 or 1.0.0.snapshot; other versions at the same URI are left as they
                    // are.
                    if (installedBundle.getVersion().getQualifier().equals("SNAPSHOT")) {
                        installedBundle.update();
                        logger.debug("updated snapshot plugin {}", installedBundle.getSymbolicName());
                    }
                }
            } catch (BundleException e) {
                // An install or update failure is logged and the loop moves on to the next jar.
                logger.warn("Exception has occurred", e);
            }
            timer.mark(pluginFile.getBundleName());
        }
    }

    private void uninstallObsoleteBundles(Map installedJarToUriJarMap) {
        for (Map.Entry rest : (Set<Map.Entry>) installedJarToUriJarMap.entrySet()) {
            Bundle obsoleteBundle = (Bundle) rest.getValue();
            // Bundle id 0 is the OSGi system bundle, so it is never uninstalled here.
            if (negate(isFrameworkBundle(obsoleteBundle))) {
                if (isInPluginsDir(obsoleteBundle)) {
                    try {
                        obsoleteBundle.uninstall();
                        logger.debug("uninstalled plugin {}", obsoleteBundle.getSymbolicName());
                    } catch (BundleException e) {
                        logger.warn("Exception has occurred when uninstalling plugin", e);
                    }
                }
            }
        }
    }

    /**
     * Counts jar names only, without checking that they are valid plugins.
     */
    public boolean hasPlugins() {
        File[] files = listJarFiles(getPluginsDir());
        return files != null && files.length > 0;
    }

    private boolean isFrameworkBundle(Bundle bundle) {
        return bundle.getBundleId() == 0;
    }

    private boolean isInPluginsDir(Bundle bundle) {
        // Backslashes are turned into forward slashes on both sides so Windows paths and URI-style
        // locations compare, e.g. C:\app\plugins is found in file:/C:/app/plugins/x.jar; the test
        // is a substring match.
        return bundle.getLocation().replaceAll("\\\\", "/").contains(new File(pluginHome, PluginLoader.DIRECTORY_NAME_OF_PLUGINS).getAbsolutePath().replaceAll("\\\\", "/"));
    }

    private String toUriString(PluginFile pluginFile) {
        return pluginFile.toURI().toString();
    }

    private File[] listJarFiles(File folder) {
        // listFiles gives null when the folder is missing or cannot be read; callers treat that as
        // no jars.
        File[] files = folder.listFiles(new FolderJarFilter(this));
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        return files;
    }

    private File getPluginsDir() {
        File pluginDir = new File(pluginHome, PluginLoader.DIRECTORY_NAME_OF_PLUGINS);
        // The mkdirs result is not checked; if it fails, the later listing returns null.
        if (!pluginDir.exists() && this.createDirs) {
            pluginDir.mkdirs();
        }
        return pluginDir;
    }

    private boolean negate(boolean condition) {
        return !condition;
    }

    /**
     * Claims every bundle under the plugins folder, including ones this loader did not install.
     */
    public boolean isLoaded(Bundle bundle) {
        return isInPluginsDir(bundle);
    }
}
