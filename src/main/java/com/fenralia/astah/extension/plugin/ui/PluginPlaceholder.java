/*
 * Package-private class with no members or behavior.
 */
package com.fenralia.astah.extension.plugin.ui;

class PluginPlaceholder {
}
