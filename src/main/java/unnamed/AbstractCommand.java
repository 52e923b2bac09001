package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Base of the program's commands. A command is run by the command dispatcher
 * ({@link PopupPositioner}) through {@link #start()}, which calls {@link #execute()}. A command
 * normally does its work in one transaction of the current project's entity store, opened and
 * closed by the command itself while {@link #useTransaction} is set; a caller that runs the
 * command inside its own transaction clears the flag first.
 */
public abstract class AbstractCommand {

    /** Whether the command opens and closes its own transaction. */
    protected boolean useTransaction = true;

    /** The event that started the command; a {@link CommandEvent} when dispatched. */
    protected ActionEvent event;

    /** Outcome reported to the caller: 0 is success, other values are command specific. */
    private int endState = 0;

    /** Argument given by a menu entry or a caller, or null. */
    private String argumentString;

    /** Does the command's work. */
    public abstract void execute();

    /**
     * Runs the command. The dispatcher calls this after setting the event; subclasses that need
     * work around the run override it and call the super method.
     */
    public void start() {
        execute();
    }

    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    public boolean isUseTransaction() {
        return useTransaction;
    }

    public void setEvent(ActionEvent event) {
        this.event = event;
    }

    public ActionEvent getEvent() {
        return event;
    }

    public void setArgumentString(String argumentString) {
        this.argumentString = argumentString;
    }

    public String getArgumentString() {
        return argumentString;
    }

    protected void setEndState(int endState) {
        this.endState = endState;
    }

    /** The outcome of the last run: 0 when it succeeded. */
    public int getEndState() {
        return endState;
    }

    /**
     * The point in the view where the popup menu that started this command was opened, as
     * recorded by the dispatcher.
     */
    protected Point getPoint() {
        Point p = PopupPositioner.getInstance().getLocation();
        return p == null ? new Point(0, 0) : new Point(p);
    }

    /**
     * Runs the command with the given name (see {@link CommandRegistry}) through the dispatcher;
     * an unknown name runs nothing.
     */
    protected void callCommand(String name) {
        AbstractCommand command = CommandRegistry.getCommand(name);
        if (command != null) {
            callCommand(command);
        }
    }

    /** Runs another command through the dispatcher, with this command's event as its origin. */
    protected void callCommand(AbstractCommand command) {
        callCommand(command, CommandEvent.RUN_NOW);
    }

    /**
     * Runs another command through the dispatcher. The flag is the dispatch mode of
     * {@link CommandEvent}; {@link CommandEvent#RUN_NOW} returns after the command has run.
     */
    protected void callCommand(AbstractCommand command, int flag) {
        Object source = event != null ? event.getSource() : this;
        int id = event != null ? event.getID() : ActionEvent.ACTION_PERFORMED;
        int modifiers = event != null ? event.getModifiers() : 0;
        PopupPositioner.getInstance().dispatch(
            new CommandEvent(source, id, CommandRegistry.getCommandName(command), command, modifiers, flag));
    }
}
