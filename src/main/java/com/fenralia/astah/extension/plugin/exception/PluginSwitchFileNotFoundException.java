/*
 * Unchecked exception signalling that a plugin switch file was not found; each constructor
 * forwards its message and cause unchanged to RuntimeException.
 */
package com.fenralia.astah.extension.plugin.exception;

public class PluginSwitchFileNotFoundException extends RuntimeException {

    public PluginSwitchFileNotFoundException() {
        super();
    }

    public PluginSwitchFileNotFoundException(String message) {
        super(message);
    }

    public PluginSwitchFileNotFoundException(Throwable cause) {
        super(cause);
    }

    public PluginSwitchFileNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
