package com.fenralia.astah.extension.plugin.operation;

import com.fenralia.astah.extension.plugin.exception.PluginUninstallException;
import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.io.File;

/**
 * Removes a plugin by deleting its file.
 */
public class PluginUninstaller {

	/**
	 * Uninstall plugin by Plugin File.
	 *
	 * @param information target of Plugin to delete.
	 * @return true if uninstall plugin is succeed.
	 *         false if uninstall plugin is failed.
	 *
	 * @throws PluginUninstallException
	 *             Deleting the plugin file is not permitted.
	 */
	public boolean uninstall(PluginInformation information) {
		if (information == null) {
			throw new IllegalArgumentException("information is null");
		}
		File pluginFile = information.getFile();
		try {
			// Returns false rather than throwing when the deletion fails. A security manager
			// refusal becomes a PluginUninstallException.
			return pluginFile.delete();
		} catch (SecurityException e) {
			throw new PluginUninstallException(e);
		}
	}
}
