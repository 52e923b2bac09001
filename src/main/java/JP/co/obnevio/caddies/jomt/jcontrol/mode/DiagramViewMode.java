/*
 * Handles mouse and key input on the diagram list view. attachView registers this mode as mouse
 * and key listener on the list component, and detachView removes both listeners and clears the
 * view and the cached entity store, so attachView must run first. A click reloads the store from
 * the current project and may select the row under the pointer. If the selection belongs to that
 * store, the click shows the diagram popup menu or, on a double click, opens the diagram editor.
 * Releasing Enter opens the editor through the same command path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorFromTabCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramListView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.undo.StateEditable;

import unnamed.CommandEvent;
import unnamed.PopupMenu;

public class DiagramViewMode extends JomtMode {

    protected DiagramListView editorView;

    private EntityStore entityStore;

    public DiagramViewMode() {
        entityStore = null;
    }

    public void attachView(DiagramListView view) {
        editorView = view;
        // registerEnterKeyBinding reads editorView, so the field has to be set before this call.
        registerEnterKeyBinding();
        view.getPanel().getListComponent().addMouseListener(this);
        view.getPanel().getListComponent().addKeyListener(this);
    }

    @Override
    public void detachView() {
        editorView.getPanel().getListComponent().removeMouseListener(this);
        editorView.getPanel().getListComponent().removeKeyListener(this);
        editorView = null;
        entityStore = null;
        super.detachView();
    }

    public void registerEnterKeyBinding() {
        // Enter in the list's ancestor-of-focused input map is bound to the name enterKeyDispose,
        // and the panel's action map then maps that name to null; opening the editor on Enter is
        // left to keyReleased.
        editorView.getPanel()
            .getListComponent()
            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "enterKeyDispose");// NO18N
        editorView.getPanel().getActionMap().put("enterKeyDispose", null);
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // The store is reloaded on every click so that the membership check below uses the current
        // project's document.
        entityStore =
            AppContext.ProjectHolder.getCurrentProject()
                .doc;
        DiagramListView view =
            AppContext.application.getProjectViewManager().getDiagramListView();
        // A platform-modifier click without an excluded modifier first selects the row at the
        // pointer's y, so the popup acts on the clicked row rather than the previous selection.
        if (MouseEventFilter.hasPlatformModifier(evt)
            && !MouseEventFilter.hasExcludedModifier(evt)) {
        	view.selectAt(evt.getPoint().y);
        }
        Object lca =
            view.getSelectedElement();
        if (lca == null) {
            return;
        }
        // A selection that is not an entity of the current store ends handling; the selection is
        // cast to StateEditable for this check.
        if (!entityStore.containsEntity((StateEditable) lca)) {
            return;
        }
        // The same modifier test picks the popup. Otherwise a click count of two or more opens the
        // editor, so triple clicks open it too.
        if (MouseEventFilter.hasPlatformModifier(evt)
            && !MouseEventFilter.hasExcludedModifier(evt)) {
            showPopupMenu(lca, evt);
        } else if (evt.getClickCount() >= 2) {
            openEditorFromMouse(evt);
        }
    }

    protected void showPopupMenu(Object lca, MouseEvent evt) {
        PopupMenu menu =
            editorView.getPopupMenu(
            "projectview.popupmenu.diagram_view");// NO18N
        // The menu is found by its resource key and shown through displayPopupMenu, a protected
        // hook that places it at the event's component and coordinates.
        displayPopupMenu(menu, evt);
    }

    protected void displayPopupMenu(PopupMenu menu, MouseEvent evt) {
        menu.showAt(evt.getComponent(), evt.getX(), evt.getY());
    }

    private void openEditorFromMouse(MouseEvent evt) {
        openEditorFromEvent(evt);
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        super.keyReleased(evt);
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            openEditorFromEvent(evt);
        }
    }

    /**
     * Mouse and key paths both end here, so the command event carries the source, event id and
     * modifiers of whichever input triggered it.
     */
    private void openEditorFromEvent(InputEvent evt) {
        OpenDiagramEditorFromTabCommand cmd =
            new OpenDiagramEditorFromTabCommand();
        executeCommand(
            new CommandEvent(
                evt.getSource(),
                evt.getID(),
                "OpenDiagramEditorFromTab",
                cmd,
                evt.getModifiers()));
    }
}
