package com.fenralia.jude.api.inf.view;

import javax.swing.JFrame;

/**
 * Gives the view managers of the running program (available to plug-ins only).
 */
public interface IViewManager {
    IDiagramViewManager getDiagramViewManager();

    IProjectViewManager getProjectViewManager();

    IExtraViewManager getExtraViewManager();

    IIconManager getIconManager();

    /**
     * @return the main frame, or null when there is no main window
     */
    JFrame getMainFrame();
}
