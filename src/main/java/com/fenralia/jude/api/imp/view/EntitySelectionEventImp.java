package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.IEntitySelectionEvent;

/**
 * Implementation of IEntitySelectionEvent
 */
public class EntitySelectionEventImp implements IEntitySelectionEvent {
}
