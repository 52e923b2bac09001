/*
 * Lets a tab view supply its own class name, which PluginTabUIView prefers over the runtime class
 * name.
 */
package com.fenralia.astah.extension.plugin.ui;

interface ClassNameProvider {
    String getClassName();
}
