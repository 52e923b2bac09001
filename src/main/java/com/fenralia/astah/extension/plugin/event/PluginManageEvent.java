/*
 * Event object carrying only its source, passed to PluginManageListener callbacks.
 */
package com.fenralia.astah.extension.plugin.event;

import java.util.EventObject;

public class PluginManageEvent extends EventObject {
    
    public PluginManageEvent(Object source) {
        super(source);
    }
}
