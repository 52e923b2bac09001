/*
 * OSGi bundle checks. Bundle id 0 is the system bundle, and every state except STARTING and ACTIVE
 * counts as an error state.
 */
package com.fenralia.astah.extension.plugin;

import org.osgi.framework.Bundle;

public class BundleUtil
{
    public boolean isSystemBundle(Bundle b)
    {
        return b.getBundleId() == 0;
    }

    public boolean isErrorBundleState(Bundle b)
    {
        return b.getState() == Bundle.UNINSTALLED || b.getState() == Bundle.INSTALLED ||
               b.getState() == Bundle.RESOLVED || b.getState() == Bundle.STOPPING;
    }
}
