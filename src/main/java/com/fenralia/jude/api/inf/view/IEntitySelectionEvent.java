package com.fenralia.jude.api.inf.view;

/**
 * Event of a change of the selected entities.
 */
public interface IEntitySelectionEvent {
}
