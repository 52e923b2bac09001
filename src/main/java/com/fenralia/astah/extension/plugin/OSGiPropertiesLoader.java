/*
 * Builds the property set used to launch the OSGi framework. The constructor fills one Properties
 * object in a fixed order: workspace and gosh.args are copied from system properties, the switch
 * properties are loaded over them, ${...} references are expanded, and the storage directory is
 * placed under the Astah settings folder. getProperties hands out that same object, so holders see
 * later changes such as the clean flag set by addPropertiesByArgs.
 */
package com.fenralia.astah.extension.plugin;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import com.fenralia.astah.extension.plugin.exception.PluginSwitchFileNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.felix.framework.util.Util;
import org.osgi.framework.Constants;

public class OSGiPropertiesLoader {

    public static final String KEY_OF_PLUGIN_SWITCH_FILE = "plugin.switch.file";
    public static final String PLUGINS_DIR_NAME = "plugins";

    private Properties properties = new Properties();

    public OSGiPropertiesLoader() {
        try {
            loadPluginProperties();
        } catch (IOException e) {
            // Any IOException, including a malformed plugin.switch.file URL, is rethrown
            // unchecked, so constructing the loader fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only takes effect if called before the framework is built from these properties; "-clean" is
     * matched ignoring case.
     */
    public void addPropertiesByArgs(String[] args) {
        if (containsArgument(args, "-clean")) {
            properties.setProperty("org.osgi.framework.storage.clean", "onFirstInit");
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public void loadPluginProperties() throws IOException {
        // Clears the shared object in place rather than replacing it, so references from
        // getProperties stay valid; a clean flag added earlier is lost by a reload.
        properties.clear();
        applyWorkspace(properties);
        applyInstallPath(properties);
        applyGoshArgs(properties);
        loadSwitchFileProperties(properties);
        substituteVariables(properties);
        applyStorageLocation(properties);
    }

    private void applyInstallPath(Properties properties) {
        // Sets astah.install.path as a JVM system property; the given map is left unchanged.
        System.setProperty("astah.install.path", JomtUtilities2.getInstalledPath());
    }

    private void applyGoshArgs(Properties properties) {
        if (System.getProperty("gosh.args") != null) {
            properties.put("gosh.args", System.getProperty("gosh.args"));
        }
    }

    private void substituteVariables(Properties properties) {
        Enumeration enumaration = properties.propertyNames();
        while (enumaration.hasMoreElements()) {
            String name = (String) enumaration.nextElement();
            // Each value is expanded by Felix's substVars, with this property set as the variable
            // source. Example: "${workspace}/plugins" becomes the workspace value followed by
            // "/plugins". Loading runs first, so loaded entries can refer to workspace and
            // gosh.args.
            properties.setProperty(name, Util.substVars(
                    properties.getProperty(name), name, null, properties));
        }
    }

    private void applyStorageLocation(Properties properties) {
        // Runs after substitution, so a storage name built from variables is already expanded; the
        // default is "cache". Example: "cache" becomes the settings folder path, the separator,
        // then "cache".
        String storageName = properties.getProperty(Constants.FRAMEWORK_STORAGE, "cache");
        try {
            properties.setProperty(
                    Constants.FRAMEWORK_STORAGE,
                    ResourceManager.getAstahSettingFolderPath() + File.separator + storageName);
        } catch (MissingResourceException e){
            // Without an Astah settings folder, the storage name is kept unprefixed.
            properties.setProperty(Constants.FRAMEWORK_STORAGE, storageName);
        }
    }

    private boolean hasPluginSwitchFile() {
        String name = System.getProperty(KEY_OF_PLUGIN_SWITCH_FILE);
        // An empty value counts as unset, so the bundled default is used.
        return name != null && !name.equals("");
    }

    private void loadSwitchFileProperties(Properties properties) throws MalformedURLException {
        URL url;
        if (hasPluginSwitchFile()) {
            String location = System.getProperty(KEY_OF_PLUGIN_SWITCH_FILE);
            // The value is parsed as a URL, such as one with a file: scheme, not as a bare path.
            url = new URL(location);
        } else {
            // Resolved relative to this class's package.
            url = OSGiPropertiesLoader.class.getResource("plugin.properties");
        }

        try (InputStream in = url.openStream()) {
            properties.load(in);
        } catch (IOException e) {
            // Any failure to open or read the properties surfaces as
            // PluginSwitchFileNotFoundException.
            throw new PluginSwitchFileNotFoundException(e);
        }
    }

    private void applyWorkspace(Properties properties) {
        if (System.getProperty("workspace") != null) {
            properties.put("workspace", System.getProperty("workspace"));
        }
    }

    private boolean containsArgument(String[] args, String arg) {
        if (args == null || args.length == 0) {
            return false;
        }

        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase(arg)) {
                return true;
            }
        }

        return false;
    }
}
