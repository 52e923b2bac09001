/*
 * Starts, uninstalls and stops plugin bundles according to the plugin configuration.
 * getBundleInformation pairs each bundle with ENABLE or DISABLE from the environment's
 * PluginsConfiguration. start prints every bundle and starts those the environment does not
 * forbid, either eagerly or by activation policy. uninstall removes those the environment does not
 * permit. start and stop skip the system bundle.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.model.BundleInformation;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginStateManager {

	private static final Logger logger =
		LoggerFactory.getLogger(PluginStateManager.class);
	private static final PluginInfoPrinter printer = new PluginInfoPrinter();
	private AstahPluginEnvironment environment;
	private BundleUtil bundleUtil = new BundleUtil();

	public PluginStateManager(AstahPluginEnvironment environment) {
		this.environment = environment;
	}
	public void start(Bundle[] bundles) {
		if (bundles == null) {
			// The framework's bundle array includes the system bundle, so a null array is treated
			// as an invalid state.
			throw new IllegalStateException("bundles must contain system bundle.");
		}

		printer.printHeader();

		for (Bundle bundle :bundles) {
			BundleInformation bundleInfo = getBundleInformation(bundle);
			printer.printPluginInfo(bundleInfo);
			if (!environment.isForbidden(bundleInfo) && !bundleUtil.isSystemBundle(bundle)) {
				Dictionary headerDict = bundle.getHeaders();
				if (headerDict == null) {
					startBundle(bundle);
				} else {
					String lazyInfo = (String) headerDict.get("Bundle-ActivationPolicy");
					// A Bundle-ActivationPolicy header starting with "lazy" selects
					// START_ACTIVATION_POLICY, which defers activation until a class is first
					// loaded from the bundle. Any other value, or no header, starts the bundle
					// eagerly.
					if (lazyInfo != null && lazyInfo.startsWith("lazy")) {
						startBundleLazily(bundle);
					} else {
						startBundle(bundle);

					}
				}
			}
		}
	}

	public void uninstall(Bundle[] bundles) {
		if (bundles == null) {
			throw new IllegalStateException("bundles must contain system bundle.");
		}

		for (Bundle bundle : bundles) {
			BundleInformation bundleInfo = getBundleInformation(bundle);
			if (!environment.isPermittable(bundleInfo)) {
				try {
					logger.debug("uninstall disabled plugin {}", bundle.getSymbolicName());
					bundle.uninstall();
				} catch (BundleException e) {
					logger.warn("error has occurred.", e);
				}
			}
		}
	}

	private void startBundle(Bundle bundle) {
		try {
			logger.debug("start plugin {}[{}]", bundle.getSymbolicName(), bundle.getVersion());
			bundle.start();
		} catch (BundleException e) {
			// Failures are logged and the loop moves on, so one failing plugin does not block the
			// others.
			logger.warn("Exception has occurred.", e);
		}
	}

	private void startBundleLazily(Bundle bundle) {
		try {
			logger.debug("lazy start plugin {}[{}]", bundle.getSymbolicName(), bundle.getVersion());
			bundle.start(Bundle.START_ACTIVATION_POLICY);
		} catch (BundleException e) {
			logger.warn("Exception has occurred.", e);
		}
	}

	private BundleInformation getBundleInformation(Bundle bundle) {
		PluginsConfiguration configuration = environment.getConfiguration();
		PluginConfigurationState state = PluginConfigurationState.getState(configuration.isEnable(bundle));
		return new BundleInformation(bundle, state);
	}

	/**
	 * Every bundle except the system bundle is asked to stop; a failure is logged, and the
	 * remaining bundles are still stopped.
	 */
	public void stop(Bundle[] bundles) {
		for (Bundle bundle: bundles) {
			try {
				if (!bundleUtil.isSystemBundle(bundle)) {
					logger.debug("stop plugin {}[{}]", bundle.getSymbolicName(), bundle.getVersion());
					bundle.stop();
				}
			} catch (BundleException e) {
				logger.warn("Exception has occurred when plugin is stopping.", e);
			}
		}
	}
}
