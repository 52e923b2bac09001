/*
 * Read-only description of a menu: its id, its label and its path string.
 */
package com.fenralia.astah.extension.plugin.description;

public interface MenuDescription extends Description{
    @Override
    String getId();

    String getLabel();

    String getPath();
}
