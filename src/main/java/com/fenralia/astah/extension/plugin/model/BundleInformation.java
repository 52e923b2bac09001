/*
 * Adapts an OSGi Bundle and a plugin configuration state to the PluginInformation view. Text
 * values come from the bundle's manifest headers through getHeaders and toText, so a missing
 * header map or header reads as an empty string rather than null. The runtime state string and the
 * error flag are read from the bundle on each call. The configuration state is held here and can
 * be replaced with setState.
 */
package com.fenralia.astah.extension.plugin.model;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;

import java.io.File;
import java.net.URI;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.Bundle;

public class BundleInformation implements PluginInformation {
	private final Bundle bundle;
	private PluginConfigurationState configurationState;

	/**
	 * Only the bundle is checked here. State may be null, but isEnable and getConfiurationState
	 * dereference it, so callers of those need a non-null state.
	 */
	public BundleInformation(Bundle bundle, PluginConfigurationState state) {
		if (bundle == null) {
			throw new IllegalArgumentException("bundle in null.");
		}

		this.bundle = bundle;
		this.configurationState = state;
	}

	@Override
	public String getBundleName() {
		return toText(getHeaders().get("Bundle-Name"));
	}

	@Override
	public String getSymbolicName() {
		return bundle.getSymbolicName();
	}

	@Override
	public String getDescription() {
		return toText(getHeaders().get("Bundle-Description"));
	}

	@Override
	public String getVersion() {
		return toText(bundle.getVersion());
	}

	@Override
	public String getTargetAstahVersion() {
		return toText(getHeaders().get("Astah-Version"));
	}

	@Override
	public String getTargetAstahEdition() {
		return toText(getHeaders().get("Astah-Edition"));
	}

	/**
	 * Joins the two headers, e.g. "7.0" and "pro" give "7.0 - pro"; if one is empty, the other is
	 * returned alone.
	 */
	@Override
	public String getTargetAstah() {
		String version = getTargetAstahVersion();
		String edition = getTargetAstahEdition();
		if (!version.isEmpty() && !edition.isEmpty()) {
			return String.format("%s - %s", version, edition);
		} else if (!version.isEmpty()) {
			return version;
		} else if (!edition.isEmpty()) {
			return edition;
		} else {
			return "";
		}
	}

	@Override
	public String getStateString() {
		return stateToString(bundle.getState());

	}

	@Override
	public boolean isEnable() {
		return configurationState.equals(PluginConfigurationState.ENABLE);
	}

	public void setState(PluginConfigurationState state) {
		configurationState = state;
	}

	@Override
	public String getConfiurationState() {
		return configurationState.getStatus();
	}

	/**
	 * Maps the six OSGi state constants to their names; any other value yields "UNKNOWN".
	 */
	private String stateToString(int bundleState) {
		switch (bundleState) {
		case Bundle.ACTIVE:
			return "ACTIVE";
		case Bundle.INSTALLED:
			return "INSTALLED";
		case Bundle.RESOLVED:
			return "RESOLVED";
		case Bundle.STARTING:
			return "STARTING";
		case Bundle.STOPPING:
			return "STOPPING";
		case Bundle.UNINSTALLED:
			return "UNINSTALLED";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Falls back to an empty table, so header lookups yield null, which toText turns into an empty
	 * string.
	 */
	private Dictionary getHeaders() {
		Dictionary headers = bundle.getHeaders();
		if (headers != null) {
			return headers;
		} else {
			return new Hashtable(0);
		}
	}

	private String toText(Object value) {
		if (value == null) {
			return "";
		} else {
			return value.toString();
		}
	}

	/**
	 * A plugin counts as an error plugin if its bundle is not active or
	 * starting.
	 */
	@Override
	public boolean isError() {
		return bundle.getState() == Bundle.RESOLVED
				|| bundle.getState() == Bundle.STOPPING
				|| bundle.getState() == Bundle.INSTALLED
				|| bundle.getState() == Bundle.UNINSTALLED;
	}

	@Override
	public boolean isSystem() {
		// Bundle id 0 is the OSGi system bundle.
		return bundle.getBundleId() == 0;
	}

	@Override
	public String getDocURL() {
		return toText(getHeaders().get("Bundle-DocURL"));
	}

	@Override
	public URI toURI() {
		// The bundle location must be valid URI syntax or URI.create throws
		// IllegalArgumentException; getFile also needs a file: URI for the File constructor.
		return URI.create(bundle.getLocation());
	}

	@Override
	public File getFile() {
		return new File(toURI());
	}

	/**
	 * Equality and hash use both the bundle and the configuration state, so wrappers of one bundle
	 * with different states are unequal, and setState changes the hash of an instance already held
	 * in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bundle == null) ? 0 : bundle.hashCode());
		result = prime
				* result
				+ ((configurationState == null) ? 0 : configurationState
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BundleInformation other = (BundleInformation) obj;
		if (bundle == null) {
			if (other.bundle != null)
				return false;
		} else if (!bundle.equals(other.bundle))
			return false;
		if (configurationState != other.configurationState)
			return false;
		return true;
	}
}
