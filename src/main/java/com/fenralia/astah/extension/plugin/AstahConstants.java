package com.fenralia.astah.extension.plugin;

/**
 * A set of constants that are needed to plugin functionality.
 */
public interface AstahConstants
{
    // plugin property names
    String ASTAH_VERSION    = "Astah-Version";    // astah version symbolic name
    /**
     * Property key that names the editions a plugin targets.
     */
    String ASTAH_EDITION    = "Astah-Edition";    // astah edition symbolic name
}
