package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SelectionFrame;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ItemTree;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.PopupPositioner;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

/**
 * The diagram editor a mode works on, as the modes see it: its diagram, its elements and the
 * element it marks under the pointer, its in-place editing, its popup menus.
 */
public class DiagramContext {

    private final DiagramView view;

    /** The rubber-band frame of the editor, made on first use. */
    private SelectionFrame selectionFrame;

    public DiagramContext(DiagramView view) {
        this.view = view;
    }

    /**
     * The rubber-band frame the modes of this editor share to show a dragged area (for example
     * where a template is placed). It is hidden until a mode sets its bounds, draws it on its
     * drawing layer and makes it visible.
     */
    public SelectionFrame getSelectionFrame() {
        if (selectionFrame == null) {
            selectionFrame = new SelectionFrame();
            selectionFrame.setVisible(false);
        }
        return selectionFrame;
    }

    /** The editor (the diagram view frame). */
    public DiagramView getFrame() {
        return view;
    }

    /** The diagram shown in the editor. */
    public UDiagram getDiagram() {
        return view.getDiagram();
    }

    /** The editor's settings and in-place editing support. */
    public DiagramEditor getEditor() {
        return view.getEditor();
    }

    /** The in-place editing support while an element's text is being edited, else null. */
    public DiagramEditor getActiveEditor() {
        return view.getEditingElement() != null ? view.getEditor() : null;
    }

    /** The component the editor draws on. */
    public DiagramCanvas getComponent() {
        return view.getCanvas();
    }

    /** The Swing peer of the editor. */
    public UIViewPeer getUiViewPeer() {
        return view.uiViewPeer;
    }

    /** The canvas, which holds the selection of the editor. */
    public DiagramCanvas getSelectionModel() {
        return view.getCanvas();
    }

    /** The element whose text is being edited in place, or null. */
    public PresentationElement getEditingElement() {
        return view.getEditingElement();
    }

    /**
     * The element the editor marks under the pointer (highlighted, focused or active while a
     * mode hovers over it), or null.
     */
    public PresentationElement getPointedElement() {
        List items = view.getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PresentationElement) {
                PresentationElement e = (PresentationElement) item;
                if (e.isHighlighted() || e.isFocused() || e.isActive()) {
                    return e;
                }
            }
        }
        return null;
    }

    /** All the element views of the editor. */
    public Object[] getAllFigures() {
        return view.getCanvas().getElementViews().toArray();
    }

    /** All the presentations of the diagram. */
    public UPresentation[] getAllPresentations() {
        return view.getPresentations();
    }

    public void clearSelection() {
        view.getCanvas().clearSelection();
    }

    /**
     * Ends the editor's own handling of the keys typed into the element being edited (the direct
     * editing mode calls it when the key that started the editing is released): its in-place
     * editor is shown and takes the keys, until Enter commits the text or Escape drops it.
     */
    public void stopEditing() {
        view.getCanvas().placeInPlaceEditors();
    }

    /** Whether the diagram may not be changed. */
    public boolean isReadOnly() {
        UDiagram d = view.getDiagram();
        return d == null || d.isReadOnly();
    }

    /**
     * Whether the editor suggests icon buttons on elements: as set for this editor (GSN editors
     * set it when they open), else the user's setting (diagram.editor.icon_button).
     */
    public boolean isShowIconButton() {
        return Notifier.isIconButtonEnabled(view);
    }

    /** The popup menu defined under the key. */
    public PopupMenu createMenu(String key) {
        return new PopupMenuFactory().create(key);
    }

    /** Adds to the popup menu the items of an association end (navigability, aggregation...). */
    public void addEndMenu(UAssociationEnd end, PopupMenu menu) {
        view.addMenuItemsForAssociationEnd(end, menu);
    }

    /**
     * Prepares a popup menu to be shown for the mouse event: on a read-only diagram its items
     * are disabled.
     */
    public void preparePopupMenu(PopupMenu menu, MouseEvent event) {
        if (menu == null || !isReadOnly()) {
            return;
        }
        ItemTree[] items = menu.getChildren();
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] instanceof java.awt.Component) {
                ((java.awt.Component) items[i]).setEnabled(false);
            }
        }
    }

    /**
     * Makes the popup menu the one the editor shows for the mouse event: the click point is
     * recorded for the commands run from the menu, the menu is prepared (read-only diagrams) and
     * kept as the view's current popup. The caller shows it (PopupMenu.showAt).
     */
    public void showMenu(PopupMenu menu, MouseEvent event) {
        if (menu == null) {
            return;
        }
        if (event != null) {
            PopupPositioner.getInstance().setLocation(new Point(event.getX(), event.getY()));
        }
        preparePopupMenu(menu, event);
        view.setPopup(menu);
    }

    /** The elements selected in the editor. */
    public List getSelectedElements() {
        return new ArrayList(view.getCanvas().getSelectedElements());
    }
}
