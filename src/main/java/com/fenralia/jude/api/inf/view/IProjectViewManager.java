package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;

/**
 * The project view (structure tree) of the main window.
 */
public interface IProjectViewManager {
    void showInStructureTree(IElement element);

    void showInPropertyView(IElement element);

    /**
     * @return the entities selected in the structure tree
     */
    IEntity[] getSelectedEntities();

    void addEntitySelectionListener(IEntitySelectionListener listener);

    void removeEntitySelectionListener(IEntitySelectionListener listener);
}
