package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.Preferences;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.uml.Foundation.Core.StyleSupportAccessor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AbstractCommand;

/**
 * Starts the program for the tests the way Jude.main and Jude.start do, in a settings folder under
 * a new temporary home: UI defaults, resources, settings, the main window; then, behind the licence
 * check (which the tests do not pass), what Jude.initialize does after it.
 */
public final class TestApp {

    private static boolean started;

    private TestApp() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        File home = Files.createTempDirectory("astah-home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("astah.plugin.enabled", "false");
        TaskDispatcher.runInEDTAndWait(new UiDefaultsInitializer());
        ResourceManager.initialize();
        AppContext.setEmbedded(false);
        AppContext.ConfigSettings = new Preferences();
        AppContext.ResourceLookup = new CollaborationProperties();
        final Jude jude = new Jude();
        TaskDispatcher.runInEDTAndWait(new JudeInitTask(jude));
        SystemContext.getInstance().initialize(new String[0]);
        StyleSupportAccessor.setSystemResource(ResourceManager.getInstance());
        ReflectionUtil.setupChangesPropagator();
        started = true;
    }

    /** Runs a command on the event thread, as the menus and modes do, and waits for it. */
    public static void run(final AbstractCommand command) throws Exception {
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
                try {
                    command.start();
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        });
        if (failure.get() != null) {
            throw new AssertionError("command failed: " + command.getClass().getName(), failure.get());
        }
    }

    /** The project open in the program. */
    public static Project project() {
        return AppContext.ProjectHolder.getCurrentProject();
    }

    /** A new empty folder for the files a test writes. */
    public static File tempDir() throws Exception {
        return Files.createTempDirectory("astah-test").toFile();
    }
}
