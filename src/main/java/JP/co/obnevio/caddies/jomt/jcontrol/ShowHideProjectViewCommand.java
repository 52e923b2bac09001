/*
 * Shows, switches or hides the left project-view panel of the editor window according to the view
 * name passed as the argument, with "projectView" as the default. A divider below 10 px counts as
 * collapsed: the named view is selected and the divider is restored from ConfigSettings.
 * Otherwise, asking for the project view, or for the view that is already current, saves the
 * divider position and collapses the panel to 0, while any other name only switches views.
 * hideProjectView and showView use the same config key, so hiding and then showing brings back the
 * earlier width.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramListView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;
import JP.co.obnevio.caddies.jomt.jview.InheritanceView;
import JP.co.obnevio.caddies.jomt.jview.MapView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.SearchView;
import JP.co.obnevio.caddies.jomt.jview.StructureView;

import unnamed.AbstractCommand;
import unnamed.UIView;

public class ShowHideProjectViewCommand extends AbstractCommand {
    /**
     * The default sticks: after one execute with null, later runs keep using "projectView" until
     * setArgumentString changes it.
     */
    private String viewName = null;
    /**
     * Fetched again at the start of each execute; the helper methods depend on it being non-null.
     */
    private DiagramView2 diagramView2 = null;

    @Override
    public void setArgumentString(String str) {
        viewName = str;
    }

    @Override
    public void execute() {
        diagramView2 = AppContext.application.getDiagramView2();
        if (diagramView2 == null) {
            return;
        }

        if (viewName == null) {
            viewName = "projectView";
        }

        try {
            if (isProjectViewCollapsed()) {
                showView(true);
            } else {
                toggleView();
            }
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private boolean isProjectViewCollapsed() {
        // Example: a divider at 5 counts as collapsed, and one at 10 does not.
        final double COLLAPSED_DIV_LOC = 10.0;
        double divLoc = AppContext.application.getEditorWindow().getProjectViewSplit().getDividerLocation();
        return divLoc < COLLAPSED_DIV_LOC;
    }

    private void showView(final boolean expandsLeftView) {
        UIView view = findTargetView();
        // An unknown name finds no view, so nothing changes and a collapsed panel stays collapsed.
        if (view == null) {
            return;
        }

        diagramView2.selectView(view);
        diagramView2.setCurrentUIView(view);

        // Only the collapsed case restores the divider; switching between views keeps the current
        // width.
        if (expandsLeftView) {
            final EditorWindow window = AppContext.application.getEditorWindow();
            final int loc = ConfigSettings.getInt("jude.projectView.jSplitPane.dividerLocation.projectViewHideShow");
            window.getProjectViewSplit().setDividerLocation(loc);
        }
    }

    private UIView findTargetView() {
        if (viewName.equals("structView")) {
            return diagramView2.getStructureView();
        } else if (viewName.equals("inheritView")) {
            return diagramView2.getInheritanceView();
        } else if (viewName.equals("mapView")) {
            return diagramView2.getMapView();
        } else if (viewName.equals("diagView")) {
            return diagramView2.getDiagramListView();
        } else if (viewName.equals("searchView")) {
            return diagramView2.getSearchView();
        } else if (viewName.equals("projectView")) {
            return diagramView2.getProjectView();
        } else {
            return null;
        }
    }

    private void toggleView() {
        if (viewName.equals("projectView")) {
            hideProjectView();
        } else if (isCurrentViewMatch()) {
            hideProjectView();
        } else {
            showView(false);
        }
    }

    private void hideProjectView() {
        final EditorWindow window = AppContext.application.getEditorWindow();
        final int loc = window.getProjectViewSplit().getDividerLocation();
        ConfigSettings.setInt("jude.projectView.jSplitPane.dividerLocation.projectViewHideShow", loc);
        window.getProjectViewSplit().setDividerLocation(0);
    }

    private boolean isCurrentViewMatch() {
        // Compares with the view returned by getProjectView, by class. A type not listed here
        // gives false, so toggleView switches views instead of hiding the panel.
        UIView currentView = diagramView2.getProjectView();
        if (currentView instanceof StructureView) {
            return viewName.equals("structView");
        } else if (currentView instanceof InheritanceView) {
            return viewName.equals("inheritView");
        } else if (currentView instanceof MapView) {
            return viewName.equals("mapView");
        } else if (currentView instanceof DiagramListView) {
            return viewName.equals("diagView");
        } else if (currentView instanceof SearchView) {
            return viewName.equals("searchView");
        }
        return false;
    }
}
