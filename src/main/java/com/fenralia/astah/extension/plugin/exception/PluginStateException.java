/*
 * Plugin state error; as a subclass of IllegalStateException it is also caught by handlers for
 * that type, and each constructor forwards unchanged to it.
 */
package com.fenralia.astah.extension.plugin.exception;

public class PluginStateException extends IllegalStateException {
    
    public PluginStateException() {
        super();
    }

    public PluginStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginStateException(String message) {
        super(message);
    }

    public PluginStateException(Throwable cause) {
        super(cause);
    }

}
