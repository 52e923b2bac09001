package com.fenralia.astah.extension.plugin.model;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.io.File;

public class UserHomeConfigDirectory {

    /**
     * Read once when the class loads. The directory names come from the product configuration
     * properties.
     */
    private static final PropertyCallback configSettings = ResourceManager.getInstance();

    /**
     * The product config directory under the home directory of the currently logged in user.
     * @return file object of the config directory
     */
    public File getFile() {
        return getProductConfigDirectory();
    }

    /**
     * Resolves to the user home, then the configured config directory, then the configured product
     * directory. None of these are created here.
     */
    private File getProductConfigDirectory() {
        String userConfigProductDir = configSettings.getString("user.config_product_dir");
        return new File(getConfigDirectory(), userConfigProductDir);
    }

    private File getConfigDirectory() {
        String userConfigDir = configSettings.getString("user.config_dir");
        return new File(System.getProperty("user.home"), userConfigDir);
    }
}
