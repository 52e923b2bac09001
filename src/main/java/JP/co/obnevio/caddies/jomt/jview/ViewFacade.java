package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;

/**
 * The main window as the views see it: the main view, the project view and the diagram editors.
 */
public interface ViewFacade {

    static ViewFacade getInstance() {
        return MainFrame.getInstance();
    }

    MainView getMainView();

    /** The project view (structure tree, ...). */
    DiagramView2 getSecondaryView();

    /** The open diagram editors. */
    List getDiagramViews();

    /** Shows the element selected in a tree of the project view. */
    void selectModelElement(UModelElement element, TreeSelectionEvent event);

    MainFrame getMainPanel();

    PropertyView getPropertyView();
}
