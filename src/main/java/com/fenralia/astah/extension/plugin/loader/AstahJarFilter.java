/*
 * Accepts file names ending in .jar, case-sensitively, whatever the directory; used to test the
 * auto-deploy folder for jars.
 */
package com.fenralia.astah.extension.plugin.loader;

import java.io.File;
import java.io.FilenameFilter;

class AstahJarFilter implements FilenameFilter {
    final AstahPluginLoader loader;

    AstahJarFilter(AstahPluginLoader loader) {
        this.loader = loader;
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(".jar");
    }
}
