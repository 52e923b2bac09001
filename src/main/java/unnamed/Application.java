package unnamed;

import java.awt.GraphicsEnvironment;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base of the program. Its start runs {@link #initialize()} on the event thread, which sets
 * the look and feel and builds the main window, and then {@link #openFiles(String[])} with the
 * command line arguments, which runs the application ({@link #runApplication(String[])}: the
 * system, the plug-ins, the licence check and the files to open).
 */
public abstract class Application {

    private static final Logger logger = LoggerFactory.getLogger(Application.class);

    /**
     * Builds the main window: sets the look and feel, prepares the message dialogs and the
     * widget factory, and creates and shows the main window ({@link MainFrame#create}) with the
     * current project. The window becomes {@code AppContext.application}. Without a display there
     * is no window.
     */
    public void initialize() {
        setLookAndFeel();
        MessageDialogs.initialize();
        if (AppContext.ExternalTools == null) {
            AppContext.ExternalTools = SwingJomtWidgetFactory.getInstance();
        }
        if (GraphicsEnvironment.isHeadless()) {
            logger.info("no display: the main window is not built");
            return;
        }
        AppContext.application = MainFrame.create(AppContext.ProjectHolder.getCurrentProject());
        logger.info("main window built");
    }

    /** Runs the application with the files (and options) given on the command line. */
    public void openFiles(String[] files) {
        runApplication(files == null ? new String[0] : files);
    }

    /** Sets the look and feel of the user interface; called first by {@link #initialize()}. */
    protected abstract void setLookAndFeel();

    /** Runs the application: system, plug-ins, licence check, files to open. */
    protected abstract void runApplication(String[] args);
}
