/*
 * Keeps the editing state of one DiagramView and passes most calls through to it. Grid mode lives
 * in the view's DiagramViewInfo, while the centre-point mode and the palette flag live only here.
 * The settings, mode and tool-palette getters all return this same object, so callers that look
 * for those parts get the editor itself. Every way of ending in-place editing goes to the view's
 * endDirectEdit.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * The editing state of a diagram editor: grid mode, centre-point mode, in-place text editing and
 * the availability of the tool palette. Obtained from {@link DiagramView#getEditor()}.
 */
public class DiagramEditor {

    /**
     * Set once; DiagramView makes one editor per view, passing itself.
     */
    private final DiagramView view;

    private boolean setCenterPntMode = false;

    /**
     * Starts true; setAvailable also pushes the value to the Swing peer's palette.
     */
    private boolean paletteAvailable = true;

    public DiagramEditor(DiagramView view) {
        this.view = view;
    }

    public DiagramView getView() {
        return view;
    }

    public UDiagram getDiagram() {
        return view.getDiagram();
    }

    public DiagramViewElement getDiagramView() {
        return view.getDiagramViewElement();
    }

    public DiagramViewElement getDiagramViewElement() {
        return view.getDiagramViewElement();
    }

    public List getViewElements() {
        // The view's getCanvas builds the canvas and view element first if they do not exist yet.
        return view.getCanvas().getElementViews();
    }

    /** The structure tree controller of the main window. */
    public ClassifierViewController getClassifierViewController() {
        MainFrame frame = MainFrame.getInstance();
        // Null when there is no main frame.
        return frame != null ? frame.getClassifierViewController() : null;
    }

    public void refresh() {
        view.refresh();
    }

    // -------------------------------------------------------------- settings

    public DiagramEditor getSettings() {
        return this;
    }

    public DiagramEditor getEditorSettings() {
        return this;
    }

    public DiagramEditor getMode() {
        return this;
    }

    public boolean isGridMode() {
        DiagramViewInfo info = view.getDiagramViewInfo();
        // False when the view was made without a DiagramViewInfo.
        return info != null && info.isGridMode();
    }

    public void setGridMode(boolean gridMode) {
        DiagramViewInfo info = view.getDiagramViewInfo();
        if (info != null) {
            info.setGridMode(gridMode);
        }
        // Runs even without an info, so the grid is redrawn in either case.
        view.getCanvas().refreshGrid();
    }

    public boolean isSetCenterPntMode() {
        return setCenterPntMode;
    }

    public void setSetCenterPntMode(boolean mode) {
        setCenterPntMode = mode;
    }

    // -------------------------------------------------------------- tool palette

    public DiagramEditor getToolPalette() {
        return this;
    }

    public boolean isAvailable() {
        return paletteAvailable;
    }

    /** Enables or disables the diagram's tool palette. */
    public void setAvailable(boolean available) {
        paletteAvailable = available;
        // The flag is kept with any peer, but only a SwingDiagramEditorPeer has a palette to
        // enable.
        if (view.getUiViewPeer() instanceof SwingDiagramEditorPeer) {
            ((SwingDiagramEditorPeer) view.getUiViewPeer()).setToolPaletteEnabled(available);
        }
    }

    // -------------------------------------------------------------- in-place editing

    public void stopEditing() {
        // The view's stopEditing commits, like stopEditing(true).
        view.stopEditing();
    }

    /** Ends in-place editing; the text is committed when commit is true, else dropped. */
    public void stopEditing(boolean commit) {
        // With commit, a changed text runs the Enter command; without it, the typed text is thrown
        // away.
        view.endDirectEdit(commit);
    }

    public void finishEditing(boolean commit) {
        view.endDirectEdit(commit);
    }

    public void commitEdit() {
        view.endDirectEdit(true);
    }
}
