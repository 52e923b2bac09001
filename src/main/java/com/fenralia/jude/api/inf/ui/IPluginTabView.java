package com.fenralia.jude.api.inf.ui;

import java.awt.Component;

/**
 * A tab view that a plug-in adds to the project view.
 */
public interface IPluginTabView {
    String getTitle();

    String getDescription();

    Component getComponent();

    void addSelectionListener(ISelectionListener listener);

    /**
     * @return the models selected in this view
     */
    Object[] getSelectedModels();

    /**
     * Builds the tree model of this view again (called when a project is opened or changed).
     */
    void initTreeModel();
}
