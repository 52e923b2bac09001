/*
 * Runnable that initializes the manager from a plugin event and then installs the plugin menus.
 * Unlike DeferredPluginInitTask, it schedules no view loading.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.event.PluginManageEvent;

class PluginInitTask implements Runnable {
    final PluginUIManager manager;
    final PluginManageEvent event;

    PluginInitTask(PluginUIManager manager, PluginManageEvent ev) {
        this.manager = manager;
        this.event = ev;
    }

    @Override
    public void run() {
        manager.initializeFrom(event);
        manager.applyMenus();
    }
}
