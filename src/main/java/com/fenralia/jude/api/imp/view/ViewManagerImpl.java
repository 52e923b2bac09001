/*
 * Keeps one shared view-manager object that hands out diagram, project, extra-view and icon
 * managers, caching each one the first time it is asked for. It also finds the main Swing frame
 * through the running application and forwards refresh and reset requests to the cached diagram
 * and project managers. Those requests only take effect after the matching getter has run at least
 * once.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ApplicationManager;
import JP.co.obnevio.caddies.jomt.jview.ViewManagerListener;
import JP.co.obnevio.caddies.jomt.jview.MainController;

import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IExtraViewManager;
import com.fenralia.jude.api.inf.view.IIconManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import com.fenralia.jude.api.inf.view.IViewManager;

import javax.swing.JFrame;

import unnamed.ProgressContext;
import unnamed.AppWindow;
import unnamed.IconManagerFactory;

public class ViewManagerImpl implements ViewManagerListener, IViewManager {

    private IDiagramViewManager diagramViewManager;

    private IProjectViewManager projectViewManager;

    private IExtraViewManager extraViewManager;
    
    private IIconManager iconManager;
    
    /**
     * Built when the class loads, so the constructor's listener registration happens then or
     * never. If the application is not yet set at that moment, this instance is never registered.
     */
    private static ViewManagerImpl instance = new ViewManagerImpl();

    private ViewManagerImpl() {
        // Listen for view notifications only when the application is running
        if (AppContext.application != null) {
            AppContext.application.addListener(this);
        }
    }

    public static ViewManagerImpl getInstance() {
        return instance;
    }

    @Override
    public IDiagramViewManager getDiagramViewManager() {
        // Lazy and unsynchronized. Two threads racing here both call getInstance, which is
        // harmless only if DiagramViewManagerImp.getInstance returns the same object each time.
        if (diagramViewManager == null) {
            diagramViewManager = DiagramViewManagerImp.getInstance();
        }
        return diagramViewManager;
    }

    @Override
    public IProjectViewManager getProjectViewManager() {
        if (projectViewManager == null) {
            // Uses the same lazy, unsynchronized caching as the diagram manager getter.
            projectViewManager = ProjectViewManagerImp.getInstance();
        }
        return projectViewManager;
    }

    @Override
    public IExtraViewManager getExtraViewManager() {
        if (extraViewManager == null) {
            extraViewManager = ExtraViewManagerImp.getInstance();
        }
        return extraViewManager;
    }
    
    @Override
    public IIconManager getIconManager() {
        if (iconManager == null) {
        	iconManager = IconManagerFactory.getIconManager();
        }
        return iconManager;
    }

    @Override
    public JFrame getMainFrame() {
        // Each link in the chain is checked, so a missing application, manager or window gives
        // null rather than an exception. Callers must handle null.
        MainController appContext = AppContext.application;
        if (appContext == null) {
            return null;
        }
        ApplicationManager applicationManager = appContext.getApplicationManager();
        if (applicationManager == null) {
            return null;
        }
        ProgressContext window = applicationManager.getComponent();
        if (window == null) {
            return null;
        }
        // The cast assumes the component is an AppWindow; any other ProgressContext would throw
        // ClassCastException.
        return (JFrame) ((AppWindow) window).getFrame();
    }

    @Override
    public void refreshDiagramView() {
        // Does nothing until getDiagramViewManager has filled the field. The cast relies on that
        // getter storing a DiagramViewManagerImp.
        if (diagramViewManager != null) {
            ((DiagramViewManagerImp) diagramViewManager).fireEntitySelectionChanged();
        }
    }

    @Override
    public void refreshProjectView() {
        if (projectViewManager != null) {
            ((ProjectViewManagerImp) projectViewManager).fireEntitySelectionChanged();
        }
    }

    @Override
    public void resetDiagramView() {
        // Fires the diagram-selection event, unlike refreshDiagramView, which fires the
        // entity-selection event.
        if (diagramViewManager != null) {
            ((DiagramViewManagerImp) diagramViewManager).fireDiagramSelectionChanged();
        }
    }
}
