package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The application Plugin system environment.
 * This class controls the Plugin system's situation.
 */
public class AstahPluginEnvironment
{
    private AstahPluginEnableRule enableRule = new AstahPluginEnableRule();
    private PluginsConfiguration pluginsConfiguration = new PluginsConfiguration();

    public AstahPluginEnvironment()
    {
        this(null, null);
    }

    AstahPluginEnvironment(AstahPluginEnableRule pluginLoadRule, PluginsConfiguration pluginsConfiguration)
    {
        // Null arguments keep the defaults, so the public constructor uses a fresh rule and
        // configuration.
        if (pluginLoadRule != null) this.enableRule = pluginLoadRule;
        if (pluginsConfiguration != null) this.pluginsConfiguration = pluginsConfiguration;
        // The configuration is loaded from the application settings during construction.
        this.pluginsConfiguration.load(AppContext.ConfigSettings);
    }

    /**
     * If this plugin is allow to load then return true.
     *
     */
    public boolean isPermittable(PluginInformation pluginInformation)
    {
        if (pluginInformation == null) throw new IllegalArgumentException("pluginInformation is null.");

        // A plugin must both fit this version and edition and be enabled.
        return enableRule.isPermit(pluginInformation) && pluginInformation.isEnable();
    }

    /**
     * If this plugin is not allow to load then return true.
     *
     */
    public boolean isForbidden(PluginInformation pluginInformation)
    {
        if (pluginInformation == null) throw new IllegalArgumentException("pluginInformation is null.");
        // Throws the same exception for null as isPermittable.
        return negate(isPermittable(pluginInformation));
    }

    private boolean negate(boolean bool)
    {
        return !bool;
    }

    /**
     * @return object of {@link PluginsConfiguration}
     */
    public PluginsConfiguration getConfiguration()
    {
        return pluginsConfiguration;
    }
}
