/*
 * Common base for every description type, which requires only a string id.
 */
package com.fenralia.astah.extension.plugin.description;

public interface Description {
    String getId();
}
