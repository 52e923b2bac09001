package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.ElementView;

/**
 * The edit state of a diagram editor as the modes change it: repainting, the selection, the
 * temporary figures and marks a mode leaves while it works, in-place editing and the status line.
 */
public class EditStateManager {

    /** Breadth of a new swimlane when the settings give no default size. */
    private static final double DEFAULT_LANE_WIDTH = 200.0;

    /** Length of a new swimlane when the diagram has no room for a longer one. */
    private static final double DEFAULT_LANE_HEIGHT = 400.0;

    private final DiagramView view;

    public EditStateManager(DiagramView view) {
        this.view = view;
    }

    /** Repaints the editor, with the temporary figures over it. */
    public void repaint() {
        view.getCanvas().redraw();
    }

    /**
     * Removes the temporary figures of the modes and the marks they put on elements
     * (highlight, focus, active), then repaints.
     */
    public void clearFeedback() {
        view.getCanvas().clearFigures();
        List items = view.getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PresentationElement) {
                PresentationElement e = (PresentationElement) item;
                e.setHighlighted(false);
                e.setFocused(false);
                e.setActive(false);
            }
        }
        repaint();
    }

    /** Removes the highlight marks the modes put on the elements of the editor. */
    public void clearHighlights() {
        List items = view.getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PresentationElement) {
                ((PresentationElement) items.get(i)).setHighlighted(false);
            }
        }
    }

    /** Removes the focus marks from the elements of the editor. */
    public void clearFocus() {
        List items = view.getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PresentationElement) {
                ((PresentationElement) items.get(i)).setFocused(false);
            }
        }
    }

    /** Removes the marks of elements waiting for a second click (the active marks). */
    public void clearPending() {
        List items = view.getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PresentationElement) {
                ((PresentationElement) items.get(i)).setActive(false);
            }
        }
    }

    /** Clears the selection of the editor (its canvas's), also during a press that extends it. */
    public void clearSelection() {
        view.getCanvas().clearSelection();
    }

    /**
     * The elements selected in the editor: the selected views a click or the rubber band selects,
     * without the labels a selected shape marks with it (they are not selected on their own).
     */
    public List getSelectedElements() {
        List result = new ArrayList();
        List items = view.getCanvas().getSelectedElements();
        for (int i = 0; i < items.size(); i++) {
            if (((ElementView) items.get(i)).isSelectable()) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /** The selected views of the editor of the kind (see DiagramView.getSelectedElements(int)). */
    public List getSelectedElements(int kind) {
        return new ArrayList(view.getSelectedElements(kind));
    }

    /** Ends in-place editing in the editor, keeping the edited text. */
    public void stopEditing() {
        view.stopEditing();
    }

    /** Clears the status line of the main window. */
    public void clearStatus() {
        if (AppContext.application != null) {
            AppContext.application.clearStatusBar();
        }
    }

    /** The diagram of the editor. */
    public UDiagram getDiagram() {
        return view.getDiagram();
    }

    /** The breadth of a new swimlane. */
    public double getSwimlaneWidth() {
        return DEFAULT_LANE_WIDTH;
    }

    /** The length of a new swimlane when the diagram leaves no room for a longer one. */
    public double getDefaultLaneHeight() {
        return DEFAULT_LANE_HEIGHT;
    }
}
