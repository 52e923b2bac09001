package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;

import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;

/**
 * Helpers the commands use around their dialogs: finishing pending edits before a modal dialog
 * opens, the wait cursor, and the colour chooser dialog (an instance of this class).
 */
public class ComponentUtil {

    /** The component colour dialogs are shown over. */
    private static Component owner;

    private final Color initialColor;
    private final String title;
    private int result = 0;
    private ColorValue selectedColor;

    private ComponentUtil(Color initialColor, String title) {
        this.initialColor = initialColor;
        this.title = title;
    }

    // ---------------------------------------------------------------- before dialogs

    /**
     * Finishes any edit in progress in the component (a window, a component or a toolkit-neutral
     * component): table and tree cell editors are stopped so their values are applied, and the
     * focus owner gives up its edit.
     */
    public static void finishEditing(Object target) {
        Component c = toComponent(target);
        if (c == null) {
            return;
        }
        stopEditors(c);
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focused instanceof JTextField && SwingUtilities.isDescendingFrom(focused, c)) {
            ((JTextField) focused).postActionEvent();
        }
    }

    private static void stopEditors(Component c) {
        if (c instanceof JTable && ((JTable) c).isEditing()) {
            if (((JTable) c).getCellEditor() != null) {
                ((JTable) c).getCellEditor().stopCellEditing();
            }
        } else if (c instanceof JTree && ((JTree) c).isEditing()) {
            ((JTree) c).stopEditing();
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                stopEditors(children[i]);
            }
        }
    }

    /** Shows the wait cursor on the component until the next cursor change. */
    public static void setWaitCursor(Object target) {
        Component c = toComponent(target);
        if (c != null) {
            c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    private static Component toComponent(Object target) {
        if (target instanceof Component) {
            return (Component) target;
        }
        if (target instanceof ProgressContext) {
            return ((ProgressContext) target).getComponent();
        }
        return null;
    }

    // ---------------------------------------------------------------- colour dialog

    /** The component the next colour dialogs are shown over. */
    public static void setOwner(Object component) {
        owner = toComponent(component);
    }

    /**
     * A colour dialog starting from the given colour (none when null); its title is the resource
     * "color_dialog.title" of the given resources when they have one.
     */
    public static ComponentUtil createDialog(Color initialColor, Object resources, Object settings) {
        String title = null;
        if (resources instanceof PropertyCallback) {
            title = ((PropertyCallback) resources).getString("color_dialog.title");
        }
        return new ComponentUtil(initialColor, title == null ? "Color" : title);
    }

    /** Shows the dialog and waits until it is closed; see {@link #getResult()}. */
    public void showDialog() {
        Color chosen = JColorChooser.showDialog(owner, title,
            initialColor != null ? initialColor : Color.WHITE);
        if (chosen != null) {
            result = 1;
            selectedColor = new AwtColorValue(chosen);
        } else {
            result = 0;
            selectedColor = null;
        }
    }

    /** 1 when a colour was chosen, 0 when the dialog was cancelled. */
    public int getResult() {
        return result;
    }

    /** The chosen colour, or null. */
    public ColorValue getSelectedColor() {
        return selectedColor;
    }
}
