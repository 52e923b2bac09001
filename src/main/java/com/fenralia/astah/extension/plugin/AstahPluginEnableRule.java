/*
 * Decides whether a plugin's declared target version and edition fit the running engine. The
 * engine values are read once when the rule is built. A null plugin, or a missing target
 * attribute, counts as a match.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

public class AstahPluginEnableRule
{
    private AstahEnvironmentInfo engineInfo = new AstahEnvironmentInfo(this);
    /**
     * Field initializers run in order, so engineInfo exists before both targets read from it.
     */
    private AstahTargetEngineVersion targetVersion = new AstahTargetEngineVersion(engineInfo.getAstahInfo());
    private AstahTargetEngineEdition targetEdition = new AstahTargetEngineEdition(engineInfo.getAstahVersion());

    public boolean isPermit(PluginInformation plugin)
    {
        if (plugin == null) return true;
        final boolean isTarget = true;
        if (!isVersionTarget(plugin.getTargetAstahVersion())) return !isTarget;
        if (!isEditionTarget(plugin.getTargetAstahEdition())) return !isTarget;
        return isTarget;
    }

    private boolean isEditionTarget(Object edition)
    {
        if (edition == null) return true;
        return targetEdition.isTarget(edition.toString());
    }

    private boolean isVersionTarget(Object version)
    {
        if (version == null) return true;
        final AstahTargetEngineVersion pluginEngineVersion = new AstahTargetEngineVersion(version.toString());
        // The running version must be at least the one the plugin asks for. For example, running
        // 7.2 with a required 7.1 is positive and permitted, while a required 8 is negative and
        // refused.
        return targetVersion.compareTo(pluginEngineVersion) >= 0;
    }
}
