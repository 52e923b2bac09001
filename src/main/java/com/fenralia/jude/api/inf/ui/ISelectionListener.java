package com.fenralia.jude.api.inf.ui;

import java.util.EventListener;

/**
 * Listens to the selection of a plug-in view.
 */
public interface ISelectionListener extends EventListener {
}
