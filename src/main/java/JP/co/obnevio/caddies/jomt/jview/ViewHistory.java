package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The back/forward history of the editors of the main window. Each entry is a key
 * "elementId:editorType:windowHash" of an editor that was active (the back commands open or
 * activate the editor of a key).
 * <p>
 * Normally recording an editor puts its key at the end of the back list and clears the forward
 * list. While the back or forward commands rewrite the history (updating), the editor left is
 * put on the list the command then moves entries from.
 */
public class ViewHistory {

    /**
     * Editor type of keys of diagram editors. The editor types are those of the system resource
     * "editors" (each NAME with NAME.type and NAME.command_to_open, the command that opens an
     * editor of the type again).
     */
    public static final String DIAGRAM = "diagram";

    /** Editor type of keys of matrix editors. */
    public static final String MATRIX = "matrix";

    /** Editor type of keys of requirement table editors. */
    public static final String REQUIREMENT_TABLE = "requirement_table";

    private final List backList = new ArrayList();

    private final List forwardList = new ArrayList();

    private boolean updating = false;

    /** The key of an editor, or null when it shows no element. */
    public static String keyOf(ActiveView view) {
        if (view == null) {
            return null;
        }
        Object model = view.getModel();
        if (!(model instanceof UElement)) {
            return null;
        }
        String type = model instanceof UMatrixDiagram ? MATRIX
                : model instanceof UModelElementTable ? REQUIREMENT_TABLE
                : model instanceof UDiagram ? DIAGRAM : model.getClass().getSimpleName();
        return ((UElement) model).getId() + ":" + type + ":" + view.hashCode();
    }

    // ------------------------------------------------------------------ recording

    /**
     * Records the editor that is being left: at the end of the back list (and the forward list is
     * cleared, except while the history is being rewritten).
     */
    public void addWindow(ActiveView view) {
        String key = keyOf(view);
        if (key == null) {
            return;
        }
        if (!updating) {
            forwardList.clear();
            if (!backList.isEmpty() && key.equals(backList.get(backList.size() - 1))) {
                return;
            }
        }
        backList.add(key);
    }

    public void push(ActiveView view) {
        addWindow(view);
    }

    /** Records an editor state of {@link MainFrame#getCurrentEditorState()}. */
    public void record(Object state) {
        if (state instanceof ActiveView) {
            addWindow((ActiveView) state);
        }
    }

    /**
     * Records the editor left by a forward command: while navigating it goes on the forward list
     * (from which the command moves it back); otherwise it is recorded as usual.
     */
    public void recordView(ActiveView view) {
        if (!updating) {
            addWindow(view);
            return;
        }
        String key = keyOf(view);
        if (key != null) {
            forwardList.add(key);
        }
    }

    // ------------------------------------------------------------------ the lists

    /** The back keys, oldest first (the live list). */
    public List getKeys() {
        return backList;
    }

    public List getBackList() {
        return backList;
    }

    /** The forward keys (the live list). */
    public List getForwardList() {
        return forwardList;
    }

    public void removeKey(int index) {
        backList.remove(index);
    }

    public void removeBack(int index) {
        removeKey(index);
    }

    public void removeForward(int index) {
        forwardList.remove(index);
    }

    public void addForwardKey(String key) {
        forwardList.add(key);
    }

    public void pushBack(String key) {
        backList.add(key);
    }

    public void clear() {
        backList.clear();
        forwardList.clear();
    }

    // ------------------------------------------------------------------ state

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setNavigating(boolean navigating) {
        setUpdating(navigating);
    }

    public boolean isUpdating() {
        return updating;
    }
}
