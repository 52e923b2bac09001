package unnamed;

import java.awt.Desktop;
import java.io.File;

import JP.co.obnevio.caddies.jomt.MacJude;
import JP.co.obnevio.caddies.jomt.jcontrol.AboutProductCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.QuitCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs the handlers of the macOS desktop: the application menu's About and Quit run the
 * program's commands, and files the desktop asks to open are opened once the start has finished.
 */
public class MacDesktopSupport {

    private static final Logger logger = LoggerFactory.getLogger(MacDesktopSupport.class);

    private static final MacDesktopSupport instance = new MacDesktopSupport();

    private boolean installed = false;

    private MacDesktopSupport() {
    }

    public static MacDesktopSupport getInstance() {
        return instance;
    }

    /** Installs the handlers the desktop supports; later calls do nothing. */
    public synchronized void install() {
        if (installed || !Desktop.isDesktopSupported()) {
            return;
        }
        installed = true;
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
            desktop.setAboutHandler(e -> PopupPositioner.getInstance().schedule(new AboutProductCommand()));
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler((e, response) -> {
                // The quit command asks to save and exits itself; the desktop's quit is cancelled.
                response.cancelQuit();
                PopupPositioner.getInstance().schedule(new QuitCommand());
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
            desktop.setOpenFileHandler(e -> {
                for (File file : e.getFiles()) {
                    final String path = file.getAbsolutePath();
                    Thread t = new Thread(() -> {
                        MacJude.waitForStartup();
                        MacJude.openFile(path);
                    }, "open " + path);
                    t.start();
                }
            });
        }
        logger.info("macOS desktop handlers installed");
    }
}
