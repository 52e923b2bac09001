/*
 * Resolves the plugins folder inside the user's product config directory and creates it on
 * construction.
 */
package com.fenralia.astah.extension.plugin.model;

import java.io.File;

public class UserHomePluginsDirectory {

    private File pluginsDirectory;

    /**
     * UserHomePluginsDirectory constructor
     *
     * @param userHome is home directory of astah. Plugin directory is in
     *                 home directory.
     */
    public UserHomePluginsDirectory(UserHomeConfigDirectory userHome) {

        if (userHome == null) {
            throw new IllegalArgumentException("userHome is null.");
        }

        File userHomeDirectory = userHome.getFile();
        if (userHomeDirectory == null) {
            throw new IllegalStateException("userHome doesn't have specified file.");
        }

        // A config directory that does not exist passes this check, since isFile is false for it;
        // mkdirs below then creates it along with plugins.
        if (userHomeDirectory.isFile()) {
            throw new IllegalStateException("userHome doen't have directory.");
        }

        pluginsDirectory = new File(userHomeDirectory, "plugins");
        // mkdirs returns false when the folder already exists, which is the normal case on later
        // runs.
        pluginsDirectory.mkdirs();
    }

    /**
     * @return plugins Directory.
     */
    public File getFile() {
        return pluginsDirectory;
    }

}
