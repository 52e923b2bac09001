package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command dispatcher of the application: runs the commands that menus, modes and other
 * commands send it, and remembers where the last popup menu was opened so that a command started
 * from it can find the clicked point.
 */
public final class PopupPositioner {

    private static final Logger LOG = LoggerFactory.getLogger(PopupPositioner.class);

    private static final PopupPositioner INSTANCE = new PopupPositioner();

    /**
     * True while a command runs on the event dispatch thread. Modes ignore mouse input then, which
     * matters when the command shows a modal dialog that keeps delivering events.
     */
    public static volatile boolean suppressed = false;

    /** Where the last popup menu was opened, in view coordinates. */
    private Point location = new Point(0, 0);

    /** Nesting depth of commands running on the event dispatch thread. */
    private int running = 0;

    private PopupPositioner() {
    }

    public static PopupPositioner getInstance() {
        return INSTANCE;
    }

    /** Records the point where a popup menu is opened. */
    public synchronized void setLocation(Point point) {
        location = point == null ? new Point(0, 0) : new Point(point);
    }

    public synchronized Point getLocation() {
        return new Point(location);
    }

    /** Runs a command now, with no originating event. */
    public void execute(AbstractCommand command) {
        dispatch(new CommandEvent(this, ActionEvent.ACTION_PERFORMED,
            CommandRegistry.getCommandName(command), command, 0, CommandEvent.ON_EVENT_THREAD));
    }

    /** Queues a command on the event dispatch thread, after the events already pending. */
    public void schedule(AbstractCommand command) {
        dispatch(new CommandEvent(this, ActionEvent.ACTION_PERFORMED,
            CommandRegistry.getCommandName(command), command, 0, CommandEvent.RUN_LATER));
    }

    /**
     * Runs the command of the event, or the command named by its action command when it carries
     * none, in the way its flag asks. An unknown command name is logged and ignored.
     */
    public void dispatch(final CommandEvent event) {
        AbstractCommand command = event.getCommand();
        if (command == null) {
            command = CommandRegistry.getCommand(event.getActionCommand());
            if (command == null) {
                LOG.warn("no command named '{}'", event.getActionCommand());
                return;
            }
        }
        final AbstractCommand target = command;
        switch (event.getFlag()) {
        case CommandEvent.RUN_NOW:
            run(target, event);
            break;
        case CommandEvent.RUN_LATER:
            SwingUtilities.invokeLater(() -> run(target, event));
            break;
        default:
            if (SwingUtilities.isEventDispatchThread()) {
                run(target, event);
            } else {
                try {
                    SwingUtilities.invokeAndWait(() -> run(target, event));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (InvocationTargetException e) {
                    LOG.error("command {} failed", event.getActionCommand(), e.getCause());
                }
            }
            break;
        }
    }

    private void run(AbstractCommand command, CommandEvent event) {
        boolean onEventThread = SwingUtilities.isEventDispatchThread();
        if (onEventThread) {
            running++;
            suppressed = true;
        }
        try {
            command.setEvent(event);
            command.start();
        } finally {
            if (onEventThread) {
                running--;
                suppressed = running > 0;
            }
        }
    }
}
