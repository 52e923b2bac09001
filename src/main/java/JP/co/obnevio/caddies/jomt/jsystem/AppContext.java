package JP.co.obnevio.caddies.jomt.jsystem;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import JP.co.obnevio.caddies.golf.model.ChangeCollector;
import JP.co.obnevio.caddies.golf.model.ModelSettings;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DnDModeHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;

/**
 * The application context: the one place that holds the program's shared objects and its run
 * modes. Each shared object has one field here:
 * <ul>
 * <li>{@link #ProjectHolder}: the open projects and the current one;</li>
 * <li>{@link #ConfigSettings}: the user's settings (a {@link Preferences});</li>
 * <li>{@link #application}: the main window, through which the views and editors are reached;</li>
 * <li>{@link #ExternalTools}: the factory of the user interface's dialogs and widgets;</li>
 * <li>{@link #ResourceLookup}: the collaboration server settings;</li>
 * <li>{@link #lockManager}: the collaboration server connection and locks;</li>
 * <li>{@link #licenseManager}: the licence;</li>
 * <li>{@link #styleClipboard}, {@link #clipboard}: the copied style and the copied elements.</li>
 * </ul>
 */
public class AppContext {

    /** The open projects and the current one. */
    public static ProjectHolder ProjectHolder = new ProjectHolder();

    /** The user's settings; created by the start of the program. */
    public static ConfigSettings ConfigSettings;

    /** The main window; set when the application has built it. */
    public static MainFrame application;

    /** The factory of dialogs and widgets of the user interface. */
    public static JomtWidgetFactory ExternalTools;

    /** The settings of the collaboration server connections. */
    public static CollaborationProperties ResourceLookup;

    /** The connection to the collaboration server and its locks. */
    public static LockManager lockManager = new LockManager();

    /** The licence of the program. */
    public static LicenseManager licenseManager = new LicenseManager();

    /** Tells the views of changes that are not entity changes (modes, settings). */
    public static Notifier Notifier = new Notifier();

    /** The style copied by "copy style". */
    public static ModelSettings styleClipboard = new ModelSettings();

    /** The elements copied or cut. */
    public static ClipboardTarget clipboard = new ClipboardTarget();

    /** Entities whose dependencies must be cleared after a delete, or null. */
    public static ChangeCollector changeCollector;

    /** The command log (command name to count), reported when the user agreed. */
    public static Map commandLog = new HashMap();

    /** False until the application has been initialized. */
    public static boolean initialized = false;

    /** True once the plug-in manager has been started. */
    public static boolean pluginManagerStarted = false;

    /** True while a model check runs. */
    public static boolean validating = false;

    /** True while XMI is read into a store (imported, or loaded for a copy). */
    public static boolean importingXmi = false;

    /** True while messages are not shown (internal operations that must not ask the user). */
    public static boolean quietMode = false;

    /** True when the program only views projects (no editing). */
    public static boolean viewerMode = false;

    /** True when the project view has its extra (lower) view. */
    public static boolean extraViewEnabled = true;

    /** True when the project view has the optional tree. */
    public static boolean optionalTreeEnabled = false;

    /** True when XMI files of old versions may be imported. */
    public static boolean legacyXmiSupported = false;

    /** True when XMI is exported in the old stream format. */
    public static boolean legacyStreamEnabled = false;

    /** True when XMI export also writes the Rose-compatible copy. */
    public static boolean roseCopyEnabled = false;

    /**
     * True when projects are opened directly, on the calling command's turn instead of queued after
     * the pending events (set while the program runs for an API user, see {@link #setActive}).
     */
    public static boolean directOpen = false;

    /**
     * True while the program runs for an API user (no user interface decisions); the same value as
     * {@link #isEmbeddedMode()}, kept by {@link #setEmbedded}.
     */
    public static boolean apiMode = true;

    /** True for an evaluation (trial) installation. */
    public static boolean evaluationMode = false;

    /** True when the check for a newer version is turned off. */
    public static boolean versionCheckDisabled = false;

    /** True when the main window starts minimized. */
    public static boolean startMinimized = false;

    /** Sets the diagram editors' drag-and-drop mode (installed by the plug-in manager). */
    public static DnDModeHandler dndModeHandler;

    private static boolean batchMode = false;

    private static boolean testMode = false;

    /** True unless the program was started on its own (Jude.main sets it false). */
    private static boolean embedded = true;

    private static boolean active = false;

    private static boolean projectLoading = false;

    private static String currentDirectory;

    // ------------------------------------------------------------------ run modes

    /** True when the program runs without its window (command line, batch, headless). */
    public static boolean isBatchMode() {
        return batchMode || GraphicsEnvironment.isHeadless();
    }

    public static void setBatchMode(boolean value) {
        batchMode = value;
    }

    /** True while the program runs under tests (no dialogs that wait for the user). */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    /** True when the program runs inside another program (API use) rather than on its own. */
    public static boolean isEmbeddedMode() {
        return embedded;
    }

    public static void setEmbedded(boolean value) {
        embedded = value;
        apiMode = value;
    }

    /** True when no display is available. */
    public static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    /** True in the restricted (viewer) mode, in which the command log is never reported. */
    public static boolean isRestrictedMode() {
        return viewerMode;
    }

    /** True while the program is running for an API user (between open and close). */
    public static boolean isActive() {
        return active;
    }

    /**
     * Marks the program as running for an API user (JudeOpenAPI). While it is, projects are opened
     * directly ({@link #directOpen}), so the API's open call finds the project open when it returns.
     */
    public static void setActive(boolean value) {
        active = value;
        directOpen = value;
    }

    /** Closes the start-up splash screen when it is to be hidden (an API user starts without it). */
    public static void setSplashHidden(boolean hidden) {
        if (!hidden || GraphicsEnvironment.isHeadless()) {
            return;
        }
        java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }
    }

    /**
     * True while a project is being loaded (the application is busy): the views drop mouse presses
     * and typed keys, undo leaves the active view alone.
     */
    public static boolean isProjectLoading() {
        return projectLoading;
    }

    public static void setProjectLoading(boolean value) {
        projectLoading = value;
    }

    // ------------------------------------------------------------------ directories

    /** The folder the file choosers start in: the last folder used, else the user's home. */
    public static String getCurrentDirectory() {
        if (currentDirectory == null) {
            String last = ConfigSettings.getString("ui.workdir");
            currentDirectory = last != null && new File(last).isDirectory() ? last : System.getProperty("user.home");
        }
        return currentDirectory;
    }

    /** Remembers the folder last used in a file chooser (also in the settings). */
    public static void setCurrentDirectory(String dir) {
        if (dir == null) {
            return;
        }
        currentDirectory = dir;
        ConfigSettings.setString("ui.workdir", dir);
    }
}
