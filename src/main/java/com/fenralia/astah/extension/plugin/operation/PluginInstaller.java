/*
 * Installs a plugin jar by checking that it exists, parsing it with PluginFile and copying it into
 * the user plugins directory through FileCopier. The caller gets back the PluginFile read from the
 * source file. Its getFile and toURI therefore point at the given path, not at the copy.
 */
package com.fenralia.astah.extension.plugin.operation;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginInstaller {
    private static final Logger logger = LoggerFactory.getLogger(PluginInstaller.class);

    private UserHomePluginsDirectory pluginsDirectory;

    private FileCopier fileCopier;

    /**
     * PluginInstaller Constructor.
     *
     * @param pluginsDirectory
     *                         is plugins directory where plugin has installed.
     */
    public PluginInstaller(UserHomePluginsDirectory pluginsDirectory) {
        this.fileCopier = new FileCopier();
        // install needs a non-null directory; the directory is first used when copying.
        this.pluginsDirectory = pluginsDirectory;
    }

    /**
     * install plugin and return installed PluginFile.
     *
     * @param file
     *             is jar file of plugin.
     * @return container of Plugin Information.
     * @throws IllegalArgumentException
     *                                  Specified illegal file.
     * @throws PluginFormatException
     *                                  Specified file is Illegal Format of Plugin.
     */
    public PluginInformation install(File file)
            throws IllegalArgumentException, PluginFormatException {
        if (file == null) {
            throw new IllegalArgumentException("file is null.");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("file is not exist.");
        }

        PluginFile pluginFile = null;
        try {
            pluginFile = new PluginFile(file);
        } catch (PluginFormatException e) {
            // Only the message is kept, so a jar that cannot be opened or lacks a manifest
            // surfaces as IllegalArgumentException. A file without a .jar name or without a
            // symbolic name surfaces below as PluginFormatException.
            throw new IllegalArgumentException(e.getMessage());
        }

        if (!pluginFile.isValid()) {
            throw new PluginFormatException("plugin is not valid.");
        }

        try {
            File pluginsFile = pluginsDirectory.getFile();
            // I/O failures are rethrown as unchecked IllegalStateException, and the path of the
            // copy is discarded.
            fileCopier.copy(pluginsFile, file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // Logs through toString, which reads the symbolic name and version.
        logger.info("Install {}", pluginFile);

        return pluginFile;
    }

}
