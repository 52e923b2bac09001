package unnamed;

import java.awt.event.ActionEvent;

/**
 * Asks the command dispatcher to run a command: the action event of a menu entry, mode or caller
 * together with the command object and how it is to be run.
 */
public class CommandEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    /** Run on the event dispatch thread; the caller waits when it is on another thread. */
    public static final int ON_EVENT_THREAD = 0;
    /** Run at once on the calling thread; the command's end state can be read afterwards. */
    public static final int RUN_NOW = 1;
    /** Queue on the event dispatch thread after the pending events. */
    public static final int RUN_LATER = 2;

    private final transient AbstractCommand command;
    private final int flag;

    /**
     * @param source    where the event comes from
     * @param id        the id of the originating event
     * @param name      the command name (the class name without "Command")
     * @param command   the command to run, or null to create it from the name
     * @param modifiers the modifier keys of the originating event
     */
    public CommandEvent(Object source, int id, String name, AbstractCommand command, int modifiers) {
        this(source, id, name, command, modifiers, ON_EVENT_THREAD);
    }

    public CommandEvent(Object source, int id, String name, AbstractCommand command, int modifiers,
            int flag) {
        super(source, id, name, modifiers);
        this.command = command;
        this.flag = flag;
    }

    /** The command to run; null when it is to be looked up by {@link #getActionCommand()}. */
    public AbstractCommand getCommand() {
        return command;
    }

    /** One of {@link #ON_EVENT_THREAD}, {@link #RUN_NOW}, {@link #RUN_LATER}. */
    public int getFlag() {
        return flag;
    }
}
