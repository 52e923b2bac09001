/*
 * Read-only view of a plugin, shared by an installed OSGi bundle and a plugin jar on disk:
 * manifest texts, target Astah version and edition, state flags and location.
 */
package com.fenralia.astah.extension.plugin.model;

import java.io.File;
import java.net.URI;

public interface PluginInformation {

	public String getBundleName();

	public String getSymbolicName();

	public String getDescription();

	public String getVersion();

	public String getTargetAstahVersion();

	public String getDocURL();

	public String getTargetAstahEdition();

	public String getTargetAstah();

	public String getStateString();

	public boolean isEnable();

	public String getConfiurationState();

	public URI toURI();

	public File getFile();

	boolean isError();

	boolean isSystem();
}
