/*
 * Chooses which plugin loaders to run from Felix configuration properties and drives them together
 * against an OSGi BundleContext. The constructor fixes the loader array from whether
 * felix.auto.deploy.dir is set, and setPluginLoaders can replace it. hasPlugins, load and
 * unloadCachedPlugins all iterate that same array. unloadCachedPlugins uninstalls each installed
 * bundle that no loader claims through isLoaded and that BundleUtil does not report as a system
 * bundle, so the loaders must be in place before it runs.
 */
package com.fenralia.astah.extension.plugin.loader;

import com.fenralia.astah.extension.plugin.BundleUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AstahPluginLoader {
    private static final Logger logger = LoggerFactory.getLogger(AstahPluginLoader.class);
    public static final String AUTO_DEPLOY_DIR_PROPERY = "felix.auto.deploy.dir";

    private PluginLoader[] loaders;
    private Properties properties;

    AstahPluginLoader() {
        this(new Properties());
    }

    /**
     * With a non-empty felix.auto.deploy.dir the array holds the auto-start, user-home and
     * install-folder loaders in that order, so load installs from them in that order; otherwise
     * only the auto-start list is used.
     */
    public AstahPluginLoader(Properties properties) {
        this.properties = properties;
        if (isAutoDeployEnabled()) {
            logger.debug("Enable auto deploy mode.");
            loaders = new PluginLoader[] {
                    new AutoDeployPluginLoader(properties),
                    new UserHomePluginLoader(),    
                    new InstallFolderPluginLoader()    
            };
        } else {
            logger.debug("Disable auto deploy mode.");
            loaders = new PluginLoader[] {
                    new AutoDeployPluginLoader(properties)
            };
        }
    }

    public boolean hasPlugins() {
        for (PluginLoader loader : loaders) {
            if (loader.hasPlugins()) {
                return true;
            }
        }
        // Reached only when no loader reports plugins: the auto-deploy directory must then contain
        // a .jar, or else auto-start or auto-install level 1 must be non-empty.
        if (isAutoDeployEnabled()) {
            return hasJarsInAutoDeployDir();
        } else {
            if (isNonEmpty(properties.getProperty("felix.auto.start.1")))
                return true;
            return isNonEmpty(properties.getProperty("felix.auto.install.1"));
        }
    }

    /**
     * True when the JVM system property plugin.switch.file is a non-empty string; the file itself
     * is not checked.
     */
    public boolean isSwitchPluginFile() {
        return isNonEmpty(getSwitchFilePath());
    }

    private String getSwitchFilePath() {
        return System.getProperty("plugin.switch.file");
    }

    private boolean isAutoDeployEnabled() {
        return isNonEmpty(getAutoDeployDir());
    }

    private boolean isNonEmpty(String value) {
        return (value != null) && !value.isEmpty();
    }

    private String getAutoDeployDir() {
        return properties.getProperty(AUTO_DEPLOY_DIR_PROPERY);
    }
    
    /**
     * Only called with a non-empty directory path; a missing path or a plain file counts as having
     * no jars.
     */
    private boolean hasJarsInAutoDeployDir() {
        File file = new File(getAutoDeployDir());
        if (!file.isDirectory()) {
            return false;
        } else {
            return file.list(new AstahJarFilter(this)).length > 0;
        }
    }

    public void load(BundleContext context) {
        for (PluginLoader loader : loaders) {
            loader.load(context);
        }
    }

    public void setPluginLoaders(PluginLoader[] loaders) {
        this.loaders = loaders;
    }

    public void unloadCachedPlugins(BundleContext context) {
        Bundle[] cachedPlugins = context.getBundles();
        if (cachedPlugins == null) {
            return;
        }
        // Starts from every installed bundle and drops each one that any loader claims or that is
        // a system bundle; whatever remains is uninstalled.
        Set<Bundle> removedBundles = new HashSet<Bundle>(Arrays.asList(cachedPlugins));
        for (PluginLoader loader : loaders) {
            for (Bundle cachedBundle : cachedPlugins) {
                if (loader.isLoaded(cachedBundle) || (new BundleUtil().isSystemBundle(cachedBundle))) {
                    removedBundles.remove(cachedBundle);
                }
            }
        }
        for (Bundle removedPlugin : removedBundles) {
            // A failed uninstall is logged and the remaining bundles are still processed.
            try {
                removedPlugin.uninstall();
                logger.debug("uninstall cached plugin {}", removedPlugin.getSymbolicName());
            } catch (BundleException e) {
                logger.warn("Exception has occurred when uninstalling plugin", e);
            }
        }
    }
}
