/*
 * Unchecked exception for content that is not a valid plugin; FolderPluginLoader catches it to log
 * and skip such jars.
 */
package com.fenralia.astah.extension.plugin.exception;

public class PluginFormatException extends RuntimeException {

    public PluginFormatException() {
        super();
    }

    public PluginFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginFormatException(String message) {
        super(message);
    }

    public PluginFormatException(Throwable cause) {
        super(cause);
    }

}
