/*
 * Read-only description of an action set: its id, its label and whether it is visible.
 */
package com.fenralia.astah.extension.plugin.description;

public interface ActionSetDescription extends Description {
    @Override
    String getId();
    
    String getLabel();

    boolean isVisible();
}
