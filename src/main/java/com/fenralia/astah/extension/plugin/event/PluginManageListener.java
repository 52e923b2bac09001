/*
 * Listener interface whose single callback, fireInitialized, receives a PluginManageEvent.
 */
package com.fenralia.astah.extension.plugin.event;

import java.util.EventListener;

public interface PluginManageListener extends EventListener {
    void fireInitialized(PluginManageEvent event);
}
