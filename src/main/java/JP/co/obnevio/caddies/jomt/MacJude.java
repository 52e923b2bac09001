package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program on macOS (created by name through the system resource key jude.mac_application).
 * After the start it listens to the files the desktop asks it to open; such a file is opened once
 * the start has finished.
 */
public class MacJude extends Jude {

    private static final Logger logger = LoggerFactory.getLogger(MacJude.class);

    private static OpenPrjSeqCommand openPrjSeqCommand;

    public MacJude() {
        super();
    }

    @Override
    public boolean start(String[] args) {
        boolean started = super.start(args);
        if (started) {
            TaskDispatcher.runInEDT(new MacJudeTask(this));
        }
        return started;
    }

    /** Registers for the desktop's requests to open files (run on the event thread). */
    void launch() {
        try {
            com.apple.eawt.Application.getApplication().addApplicationListener(new ApplicationAdapter() {
                @Override
                public void handleOpenFile(ApplicationEvent event) {
                    new MacOpenFileThread(MacJude.this, event).start();
                    event.setHandled(true);
                }
            });
        } catch (RuntimeException | LinkageError e) {
            // Without the Apple extensions the desktop's open requests come through MacDesktopSupport.
            logger.info("Apple application events are not available: {}", e.toString());
        }
    }

    /** The command that opens projects for the desktop; one for the program. */
    static synchronized OpenPrjSeqCommand getOpenPrjSeqCommand() {
        if (openPrjSeqCommand == null) {
            openPrjSeqCommand = new OpenPrjSeqCommand();
        }
        return openPrjSeqCommand;
    }

    /** Waits until the start of the program has finished. */
    public static void waitForStartup() {
        while (!isLaunchFinished()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Opens a project file on the event thread. */
    public static void openFile(String fileName) {
        if (fileName == null) {
            return;
        }
        TaskDispatcher.runInEDT(new OpenPrjSeqTask(fileName));
    }
}
