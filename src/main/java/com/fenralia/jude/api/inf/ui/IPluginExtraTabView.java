package com.fenralia.jude.api.inf.ui;

import java.awt.Component;

/**
 * A tab view that a plug-in adds to the extra view (below the diagram editor).
 */
public interface IPluginExtraTabView {
    String getTitle();

    String getDescription();

    Component getComponent();

    void addSelectionListener(ISelectionListener listener);

    /**
     * Called when this tab is shown.
     */
    void activated();

    /**
     * Called when this tab is hidden.
     */
    void deactivated();
}
