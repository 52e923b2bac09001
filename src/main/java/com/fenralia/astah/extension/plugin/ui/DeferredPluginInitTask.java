/*
 * Runnable that initializes the manager from a plugin event and installs the plugin menus. It then
 * passes a new PluginViewLoadTask to PopupPositioner's schedule. PluginUIManager picks this task
 * over PluginInitTask when a diagram view already exists.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.event.PluginManageEvent;

import unnamed.PopupPositioner;

class DeferredPluginInitTask implements Runnable {
    final PluginUIManager manager;
    final PluginManageEvent event;

    DeferredPluginInitTask(PluginUIManager manager, PluginManageEvent ev) {
        this.manager = manager;
        this.event = ev;
    }

    @Override
    public void run() {
        // Must come before applyMenus and the view load, because both use the menu builder and
        // view factory that this call creates.
        manager.initializeFrom(event);
        manager.applyMenus();
        PopupPositioner.getInstance().schedule(new PluginViewLoadTask(manager));
    }

}
