package JP.co.obnevio.caddies.jomt.jsystem.app;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.PopupPositioner;

/**
 * Tells the user interface of changes made by commands (the views are refreshed), runs the
 * editors' follow-up commands by name, and keeps the editor tool state the commands read (line
 * style, swimlane-independent placement, automatic return messages). One for the program, so the
 * members are static; {@code AppContext.Notifier} refers to it.
 */
public class Notifier {

    /** Line style of new relations: "line_normal" or "line_right_angle". */
    private static String lineStyle = "line_normal";

    private static boolean swimlaneIndependentMode = false;

    private static boolean returnMessageAutoCreated = true;

    private static boolean enabled = true;

    /** Drop listeners of plug-ins, to which the diagram editors hand drops. */
    private static final List<DropTargetListener> dropListeners = new ArrayList<DropTargetListener>();

    /**
     * Refreshes the views after a change; does nothing while notifications are disabled or the main
     * window is not up. The flag tells whether the project view should follow as well.
     */
    public static void refresh(boolean refreshTree) {
        if (!enabled || AppContext.application == null || !UpdateSuspender.getInstance().isEnabled()) {
            return;
        }
        AppContext.application.refreshView();
    }

    /** Turns the notifications on or off. */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Runs a command by name after the current event (e.g. the editors' default selection command). */
    public static void notifyCommand(String commandName) {
        if (commandName == null || commandName.length() == 0) {
            return;
        }
        PopupPositioner.getInstance().dispatch(
                new CommandEvent(Notifier.class, 0, commandName, null, 0, CommandEvent.RUN_LATER));
    }

    public static String getLineStyle() {
        return lineStyle;
    }

    public static void setLineStyle(String style) {
        lineStyle = style;
    }

    public static boolean isSwimlaneIndependentMode() {
        return swimlaneIndependentMode;
    }

    public static void setSwimlaneIndependentMode(boolean value) {
        swimlaneIndependentMode = value;
    }

    public static boolean isReturnMessageAutoCreated() {
        return returnMessageAutoCreated;
    }

    public static void setReturnMessageAutoCreated(boolean value) {
        returnMessageAutoCreated = value;
    }

    /** Registers a drop listener (of a plug-in) for the diagram editors. */
    public static synchronized void add(DropTargetListener listener) {
        if (listener != null && !dropListeners.contains(listener)) {
            dropListeners.add(listener);
        }
    }

    /** The registered drop listeners (a copy). */
    public static synchronized List getListeners() {
        return new ArrayList(dropListeners);
    }
}
