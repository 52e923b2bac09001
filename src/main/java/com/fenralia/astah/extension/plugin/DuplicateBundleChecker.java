/*
 * Keeps one bundle per symbolic name and uninstalls the others. removeDuplicateBundles walks the
 * array once and remembers the current winner for each name in a map. Each later bundle with that
 * name is compared with the winner through isNewerBundle, and the loser is uninstalled at once.
 * Uninstall failures are only logged, so the loop continues.
 */
package com.fenralia.astah.extension.plugin;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ベースバージョン(MAJOR.MINOR.MICRO)が等しい場合は
 * バージョンが若いBundleをuninstallする.
 * 
 */
class DuplicateBundleChecker {

	private static final Logger logger = LoggerFactory.getLogger(DuplicateBundleChecker.class);
	
	DuplicateBundleChecker() {
	}
	
	/**
	 * 重複しているBundleを除外する.
	 */
	void removeDuplicateBundles(Bundle[] bundles) {
		if (bundles == null || bundles.length == 0) {
			return;
		}

		// Maps each symbolic name to the bundle kept so far; a bundle that loses a comparison is
		// uninstalled and never stored.
		Map symbolicNames = new HashMap();
		for (Bundle bundle : bundles) {			String name = bundle.getSymbolicName();
			Bundle alreadyExistsBundle = (Bundle) symbolicNames.get(name);
			if (alreadyExistsBundle == null) {
				symbolicNames.put(name, bundle);
			} else {
				if (isNewerBundle(bundle, alreadyExistsBundle)) {
					uninstallBundle(alreadyExistsBundle);
					symbolicNames.put(name, bundle);
				} else {
					uninstallBundle(bundle);
				}
			}
		}
	}
	
	private boolean isNewerBundle(Bundle bundle, Bundle other) {
		Version version = bundle.getVersion();
		Version otherVersion =other.getVersion();
		if (isGreaterBaseVersion(version, otherVersion)) {
			return true;
		}  
		
		// With equal base versions, a SNAPSHOT candidate always loses, and a SNAPSHOT incumbent
		// loses to a non-SNAPSHOT candidate. Otherwise the qualifiers compare as strings, and a
		// tie favours the candidate. Example: 1.2.3.b beats 1.2.3.a, but 1.2.3.SNAPSHOT does not
		// beat 1.2.3.a.
		if (isSameBaseVersion(version, otherVersion)) {
			if (isSnapshot(bundle)) {
				return false;
			} else if (isSnapshot(other)) {
				return true;
			} else if (version.getQualifier().compareTo(otherVersion.getQualifier()) >= 0) {
				return true;
			}
		}
		
		return false;
	}

	private boolean isSameBaseVersion(Version one, Version other) {
		return compareBaseVersions(one, other) == 0;
	}

	private boolean isGreaterBaseVersion(Version one, Version other) {
		return compareBaseVersions(one, other) > 0;
	}
	
	private int compareBaseVersions(Version one, Version other) {
		return toBaseVersion(one).compareTo(toBaseVersion(other));
	}
	
	/**
	 * Drops the qualifier, so 1.2.3.a and 1.2.3.b compare as equal here.
	 */
	private Version toBaseVersion(Version version) {
		return new Version(version.getMajor(), version.getMinor(), version.getMicro());
	}
	
	private boolean isSnapshot(Bundle bundle) {
		return bundle.getVersion().getQualifier().equals("SNAPSHOT");
	}
	
	private void uninstallBundle(Bundle bundle) {
		try {
			bundle.uninstall();
		} catch (BundleException e) {
			logger.error("error has occurred.", e);
		}
	}
	
}
