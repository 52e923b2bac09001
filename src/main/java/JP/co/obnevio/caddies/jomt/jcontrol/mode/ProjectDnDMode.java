package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.PopupPositioner;

/**
 * Drag and drop in the structure tree: the selected model elements are dragged (also out of
 * the tree, onto diagram editors) and dropping them on another element of the tree moves them
 * under it; dropping features on another feature of their owner puts them in front of it.
 * Subclasses of the editions add their rules of what may be moved where.
 * Created by reflection (setting "jude.project_dnd_mode"), so it has a public no-argument
 * constructor.
 */
public class ProjectDnDMode extends JomtMode implements DragGestureListener, DropTargetListener {

    /** The tree of the structure view the mode works on. */
    protected JTree tree;

    /** The model elements being dragged. */
    protected List draggedElements = new ArrayList();

    /** Whether the drag holds elements that cannot leave their owner (read-only ones). */
    protected boolean restrictedDrag = false;

    public ProjectDnDMode() {
    }

    /** Makes the tree of the structure view a drag source and a drop target. */
    public void setTreeView(ClassifierViewController controller) {
        if (!(controller instanceof TreeUIView)) {
            return;
        }
        tree = ((TreeUIView) controller).getTree();
        if (tree == null) {
            return;
        }
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    }

    public JTree getTree() {
        return tree;
    }

    /** The element being dragged (alone). */
    public void setDraggedElement(UModelElement element) {
        List list = new ArrayList();
        if (element != null) {
            list.add(element);
        }
        setDraggedElements(list);
    }

    /** The elements being dragged; what may be dropped where is worked out from them. */
    public void setDraggedElements(List elements) {
        draggedElements = elements == null ? new ArrayList() : new ArrayList(elements);
        restrictedDrag = false;
        for (int i = 0; i < draggedElements.size(); i++) {
            Object o = draggedElements.get(i);
            if (o instanceof UModelElement && ((UModelElement) o).isReadOnly()) {
                restrictedDrag = true;
            }
        }
    }

    public List getDraggedElements() {
        return draggedElements;
    }

    /**
     * Whether the dragged elements may be moved under the parent: a namespace that is not one
     * of them nor inside one of them, and not the owner of all of them already.
     */
    public boolean canDropOn(UModelElement parent) {
        if (!(parent instanceof UNamespace) || draggedElements.isEmpty()
                || hasUnmovableElement(draggedElements) || parent.isReadOnly()) {
            return false;
        }
        for (UModelElement p = parent; p != null; p = p.getNamespace()) {
            if (draggedElements.contains(p)) {
                return false;
            }
        }
        return hasOtherOwner(parent);
    }

    /** Whether a drag over the tree may drop at the pointer. */
    protected boolean isDropAcceptable(DropTargetDragEvent event) {
        if (tree == null) {
            return false;
        }
        Point p = event.getLocation();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null) {
            return false;
        }
        UModelElement parent = getModelElement(path);
        if (parent == null || draggedElements.contains(parent)) {
            return false;
        }
        return canDropOn(parent) || canOrderBefore(parent);
    }

    /** Whether the dragged elements are features of the feature's owner, to be put in front of it. */
    protected boolean canOrderBefore(UModelElement position) {
        if (!(position instanceof UFeature) || draggedElements.isEmpty() || position.isReadOnly()) {
            return false;
        }
        for (int i = 0; i < draggedElements.size(); i++) {
            Object o = draggedElements.get(i);
            if (!(o instanceof UFeature) || ((UFeature) o).isReadOnly()
                    || ((UFeature) o).getNamespace() != position.getNamespace()) {
                return false;
            }
        }
        return true;
    }

    /** Whether some dragged element is owned by another element than the parent. */
    protected boolean hasOtherOwner(UModelElement parent) {
        for (int i = 0; i < draggedElements.size(); i++) {
            Object o = draggedElements.get(i);
            if (o instanceof UModelElement && getOwner((UModelElement) o) != parent) {
                return true;
            }
        }
        return false;
    }

    /** The owner of the element in the tree (its namespace). */
    protected UModelElement getOwner(UModelElement element) {
        return element == null ? null : element.getNamespace();
    }

    /** The model element of the node at the end of the path, or null. */
    protected UModelElement getModelElement(TreePath path) {
        if (path == null) {
            return null;
        }
        Object node = path.getLastPathComponent();
        Object user = node instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (user instanceof PresentationHolder) {
            user = ((PresentationHolder) user).getElement();
        }
        return user instanceof UModelElement ? (UModelElement) user : null;
    }

    /**
     * Whether the list holds an element that cannot be moved: the project model, an element
     * without owner or a read-only one.
     */
    protected boolean hasUnmovableElement(List elements) {
        for (int i = 0; i < elements.size(); i++) {
            Object o = elements.get(i);
            if (!(o instanceof UModelElement) || o == ModelAccess.getProjectModel()) {
                return true;
            }
            UModelElement e = (UModelElement) o;
            if (e.isReadOnly() || (!(e instanceof UDiagram) && e.getNamespace() == null)) {
                return true;
            }
        }
        return false;
    }

    /** The command that moves the elements under their new parent. */
    protected ChangeParentCommand createChangeParentCommand() {
        return new ChangeParentCommand();
    }

    // ------------------------------------------------------------------ drag source

    /** Starts dragging the model elements selected in the tree. */
    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        List selected = new ArrayList();
        TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            UModelElement element = getModelElement(paths[i]);
            if (element != null) {
                selected.add(element);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        setDraggedElements(selected);
        try {
            e.startDrag(DragSource.DefaultMoveDrop, new StringSelection(describe(selected)),
                    new DragSourceAdapter() {
                        @Override
                        public void dragDropEnd(DragSourceDropEvent dsde) {
                            setDraggedElements(new ArrayList());
                        }
                    });
        } catch (InvalidDnDOperationException ex) {
            setDraggedElements(new ArrayList());
        }
    }

    private static String describe(List elements) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(((UModelElement) elements.get(i)).getNameString());
        }
        return text.toString();
    }

    // ------------------------------------------------------------------ drop target

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        dragOver(e);
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        if (isDropAcceptable(e)) {
            e.acceptDrag(DnDConstants.ACTION_MOVE);
        } else {
            e.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        dragOver(e);
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    /** Moves the dragged elements under the element dropped on. */
    @Override
    public void drop(DropTargetDropEvent e) {
        Point p = e.getLocation();
        TreePath path = tree == null ? null : tree.getPathForLocation(p.x, p.y);
        UModelElement parent = getModelElement(path);
        if (parent != null && !draggedElements.contains(parent) && canOrderBefore(parent)) {
            e.acceptDrop(DnDConstants.ACTION_MOVE);
            ChangeOrderCommand order = new ChangeOrderCommand();
            order.setPosition(parent);
            order.setElements((UModelElement[]) draggedElements
                    .toArray(new UModelElement[draggedElements.size()]));
            PopupPositioner.getInstance().execute(order);
            e.dropComplete(true);
            setDraggedElements(new ArrayList());
            return;
        }
        if (parent == null || !canDropOn(parent)) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        ChangeParentCommand command = createChangeParentCommand();
        command.setNewParent(parent);
        command.setElements((UModelElement[]) draggedElements
                .toArray(new UModelElement[draggedElements.size()]));
        PopupPositioner.getInstance().execute(command);
        e.dropComplete(true);
        setDraggedElements(new ArrayList());
    }
}
