package com.fenralia.jude.api.inf.view;

import java.util.EventListener;

/**
 * Listens to changes of the selected entities.
 */
public interface IEntitySelectionListener extends EventListener {
    void entitySelectionChanged(IEntitySelectionEvent e);
}
