package com.fenralia.astah.extension.plugin.loader;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts any path whose name ends in .jar, directories included.
 */
class FolderJarFilter implements FileFilter {
    final FolderPluginLoader loader;

    FolderJarFilter(FolderPluginLoader loader) {
        this.loader = loader;
    }

    public boolean accept(File pathname) {
        return isJarFile(pathname);
    }

    private boolean isJarFile(File path) {
        return path.getName().endsWith(PluginLoader.FILE_EXTENSION_OF_JAR);
    }
}
