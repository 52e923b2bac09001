package JP.co.obnevio.caddies.jomt.jsystem.app;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import java.lang.reflect.Modifier;

import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;

import unnamed.CommandEvent;
import unnamed.InputMode;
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

    /** Line styles of single editors (set when such an editor opens). */
    private static final Map viewLineStyles = new WeakHashMap();

    /** Icon buttons on or off, of single editors. */
    private static final Map viewIconButtons = new WeakHashMap();

    /** Drop listeners of plug-ins, to which the diagram editors hand drops. */
    private static final List<DropTargetListener> dropListeners = new ArrayList<DropTargetListener>();

    /**
     * Refreshes the views after a change; does nothing while the main window is not up or updates
     * are suspended. The flag tells whether the project view should follow as well.
     */
    public static void refresh(boolean refreshTree) {
        if (AppContext.application == null || !UpdateSuspender.getInstance().isEnabled()) {
            return;
        }
        AppContext.application.refreshView();
    }

    /**
     * Sets the flag that Undo, Redo, Arrange Depth, the grid and frame dialogs and the multiplicity
     * popup clear; nothing sets it again, so refresh does not read it.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs a command by name after the current event; a mode name makes that mode the tool of the
     * current editor (e.g. the editors' default selection mode).
     */
    public static void notifyCommand(String commandName) {
        if (commandName == null || commandName.length() == 0) {
            return;
        }
        // A mode name ("CreateClassMode", a qualified one, or the default selection mode named by
        // jude.default_selection_command_manager) makes that mode the tool of the current editor
        // (SetModeCommand, DefaultSelectionModeCommand, the editors after opening). It is set at
        // once on the event thread: SetRelationModeCommand replays the press to the new mode.
        final Class modeClass = findModeClass(commandName);
        if (modeClass != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                setEditorMode(modeClass);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setEditorMode(modeClass);
                    }
                });
            }
            return;
        }
        PopupPositioner.getInstance().dispatch(
                new CommandEvent(Notifier.class, 0, commandName, null, 0, CommandEvent.RUN_LATER));
    }

    /** Packages searched for a mode given by its simple name. */
    private static final String[] MODE_PACKAGES = {
        "JP.co.obnevio.caddies.jomt.jcontrol.mode",
        "com.fenralia.astah.extension.sysml.control.mode",
        "com.fenralia.astah.extension.gsn.control.mode",
        "com.fenralia.judebiz.control.mode",
    };

    /**
     * The editor mode class of a name (simple in the mode packages, or fully qualified), or null
     * when the name is not one of a mode.
     */
    public static Class findModeClass(String name) {
        if (name == null || !name.endsWith("Mode")) {
            return null;
        }
        String[] candidates = name.indexOf('.') >= 0 ? new String[] { name } : MODE_PACKAGES;
        for (int i = 0; i < candidates.length; i++) {
            String className = name.indexOf('.') >= 0 ? name : candidates[i] + "." + name;
            try {
                Class c = Class.forName(className);
                if (InputMode.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    return c;
                }
            } catch (ClassNotFoundException e) {
                // not in this package
            } catch (LinkageError e) {
                // not loadable
            }
        }
        return null;
    }

    /**
     * Makes a mode the tool of the current diagram editor; the default selection mode (and its
     * subclasses) returns the editor to its default modes.
     */
    private static void setEditorMode(Class modeClass) {
        DiagramView view = AppContext.application == null ? null : AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        if (DefaultSelectionMode.class.isAssignableFrom(modeClass)) {
            view.setToolMode(null);
            return;
        }
        try {
            view.setToolMode((InputMode) modeClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            LoggerFactory.getLogger(Notifier.class).error("cannot create the mode " + modeClass.getName(), e);
        }
    }

    /** The line style of new relations in the current editor (its own style if it has one). */
    public static String getLineStyle() {
        DiagramView view = AppContext.application == null ? null : AppContext.application.getCurrentDiagramView();
        String style;
        synchronized (viewLineStyles) {
            style = view == null ? null : (String) viewLineStyles.get(view);
        }
        return style != null ? style : lineStyle;
    }

    public static void setLineStyle(String style) {
        lineStyle = style;
    }

    /**
     * Sets the line style of new relations drawn in one editor (e.g. the line shape setting of
     * GSN editors); it is also the style from now on until another editor is current.
     */
    public static void setLineStyle(DiagramView view, String style) {
        if (style == null) {
            return;
        }
        synchronized (viewLineStyles) {
            if (view != null) {
                viewLineStyles.put(view, style);
            }
        }
        lineStyle = style;
    }

    /** Turns the icon buttons of one editor on or off. */
    public static void setIconButtonEnabled(DiagramView view, boolean enabled) {
        if (view == null) {
            return;
        }
        synchronized (viewIconButtons) {
            viewIconButtons.put(view, Boolean.valueOf(enabled));
        }
    }

    /**
     * Whether the editor shows icon buttons: as set for that editor, else the user's setting
     * (diagram.editor.icon_button).
     */
    public static boolean isIconButtonEnabled(DiagramView view) {
        Boolean enabled;
        synchronized (viewIconButtons) {
            enabled = view == null ? null : (Boolean) viewIconButtons.get(view);
        }
        if (enabled != null) {
            return enabled.booleanValue();
        }
        return AppContext.ConfigSettings != null && ConfigSettings.getBoolean("diagram.editor.icon_button");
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
