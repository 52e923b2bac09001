/*
 * Unchecked exception for a failed plugin uninstall; constructors forward message and cause to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.fenralia.astah.extension.plugin.exception;

public class PluginUninstallException extends RuntimeException {

    public PluginUninstallException() {
        super();
    }

    public PluginUninstallException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginUninstallException(String message) {
        super(message);
    }

    public PluginUninstallException(Throwable cause) {
        super(cause);
    }
}
