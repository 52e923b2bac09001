/*
 * Read-only description of a view: its id, type, implementing class name, title and description
 * text.
 */
package com.fenralia.astah.extension.plugin.description;

public interface ViewDescription extends Description{
    /* (non-Javadoc)
     * @see com.fenralia.astah.extension.plugin.description.Description#getId()
     */
    @Override
    String getId();

    String getType();

    String getClassName();

    String getTitle();

    String getDescription();
}
