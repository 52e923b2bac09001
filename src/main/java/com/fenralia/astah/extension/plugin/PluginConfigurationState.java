/*
 * Names the configuration states of a plugin, each carrying a display label; getState turns an
 * enabled flag into a state.
 */
package com.fenralia.astah.extension.plugin;

public enum PluginConfigurationState {
    ENABLE("Enable"), //$NON-NLS-1$
    DISABLE("Disable"), //$NON-NLS-1$
    INSTALL("Install"), //$NON-NLS-1$
    UNINSTALL("Uninstall");  //$NON-NLS-1$

    private String label;

    private PluginConfigurationState(String label) {
        this.label = label;
    }

    public String getStatus() {
        return label;
    }

    /**
     * Yields only ENABLE or DISABLE; INSTALL and UNINSTALL are never produced here.
     */
    public static PluginConfigurationState getState(boolean enable) {
        if (enable) {
            return PluginConfigurationState.ENABLE;
        } else {
            return PluginConfigurationState.DISABLE;
        }
    }
}
