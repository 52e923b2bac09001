/*
 * Read-only description of a plugin action: its id, label, icon, implementing class name, tooltip
 * and menubar path, all as strings.
 */
package com.fenralia.astah.extension.plugin.description;

public interface ActionDescription extends Description{
    /* (non-Javadoc)
     * @see com.fenralia.astah.extension.plugin.description.Description#getId()
     */
    @Override
    String getId();

    String getLabel();

    String getIcon();

    String getClassName();

    String getTooltip();

    String getMenubarPath();
}
