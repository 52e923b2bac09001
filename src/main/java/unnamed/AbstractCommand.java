package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the program's commands. A command is run by the command dispatcher
 * ({@link PopupPositioner}) through {@link #start()}, which calls {@link #execute()}. A command
 * normally does its work in one transaction of the current project's entity store, opened and
 * closed by the command itself while {@link #useTransaction} is set; a caller that runs the
 * command inside its own transaction clears the flag first.
 * <p>
 * A command that sets a title ({@link #setTitle(String)}) is a progress command: {@link #start()}
 * opens its progress window (a bar, a message area and a cancel button; {@link #progressView},
 * {@link #outputArea}, {@link #progressDialog}) and the subclass starts the work with
 * {@link #showChooserAsync(Runnable)}, which runs it on a worker thread while the window shows.
 */
public abstract class AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractCommand.class);

    /** Whether the command opens and closes its own transaction. */
    protected boolean useTransaction = true;

    /** The event that started the command; a {@link CommandEvent} when dispatched. */
    protected ActionEvent event;

    /** Outcome reported to the caller: 0 is success, other values are command specific. */
    private int endState = 0;

    /** Argument given by a menu entry or a caller, or null. */
    private String argumentString;

    /** Whether the progress window of a progress command is modal. */
    protected boolean modal = false;

    /** Owner of the progress window, or null. */
    protected Frame ownerFrame;

    /** Title of the progress window; a command with a title is a progress command. */
    private String title;

    /** The progress window of a progress command while it is open (same object as progressView). */
    public ProgressWindow progressDialog;

    /** The progress bar and message area of a progress command (same object as progressDialog). */
    protected ProgressWindow progressView;

    /** The message area of the progress window. */
    public JTextArea outputArea;

    /**
     * Where the command reports what it does: the message area of its progress window while
     * one is open, else the log. Lines are passed on when they end.
     */
    protected PrintStream output = new CommandOutput(this);

    /** Set when the user cancelled the work of a progress command. */
    public volatile boolean canceled = false;

    /**
     * Whether a delete command deletes in data flow diagram (dfd) mode, where data stores and
     * external entities get their dfd handling; off unless the command sets it.
     */
    protected boolean dfdMode = false;

    /** Does the command's work. */
    public abstract void execute();

    /**
     * Runs the command. The dispatcher calls this after setting the event; subclasses that need
     * work around the run override it and call the super method. A progress command (one with a
     * title) only opens its progress window here; its work is started with
     * {@link #showChooserAsync(Runnable)}.
     */
    public void start() {
        if (title == null) {
            execute();
        } else {
            openProgressWindow();
        }
    }

    /** Sets the title of the progress window and so makes this a progress command. */
    protected void setTitle(String title) {
        this.title = title;
    }

    protected String getTitle() {
        return title;
    }

    /** Marks the work of this command as cancelled (a task run for it was cancelled). */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Runs the task on a worker thread, so that the task may wait for dialogs (choosers) on the
     * event thread while the progress window stays responsive. The progress window shows the
     * task as running until it ends.
     */
    protected void showChooserAsync(final Runnable task) {
        final ProgressWindow window = progressDialog;
        if (window != null) {
            window.setRunningTask(true);
        }
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    if (window != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                window.setRunningTask(false);
                            }
                        });
                    }
                }
            }
        }, getClass().getName());
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Creates the progress window and shows it after the current event (a modal window would
     * otherwise block the caller before the work is started).
     */
    protected void openProgressWindow() {
        canceled = false;
        final ProgressWindow window = new ProgressWindow(ownerFrame, title, modal);
        progressDialog = window;
        progressView = window;
        outputArea = window.getTextArea();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.setLocationRelativeTo(ownerFrame);
                window.setVisible(true);
            }
        });
    }

    /** One line written to {@link #output}. */
    void reportMessage(String line) {
        ProgressWindow window = progressDialog;
        if (window != null) {
            window.appendMessage(line + "\n");
        } else {
            LOG.info("{}: {}", getClass().getSimpleName(), line);
        }
    }

    /** Whether the user cancelled the work of this command. */
    public boolean isCanceled() {
        return canceled;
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
     * an unknown name runs nothing. The name may carry an argument after a '%'
     * ("SetProjectProperty%new"), which is handed to the command before it runs.
     */
    protected void callCommand(String name) {
        AbstractCommand command = CommandRegistry.getCommand(name);
        if (command != null) {
            callCommand(command);
        }
    }

    /** Runs another command through the dispatcher, with this command's event as its origin. */
    public void callCommand(AbstractCommand command) {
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

    /**
     * The progress window of a progress command: a progress bar, a message area and a button that
     * cancels the running work (the next {@link #setProgress(int)} then throws
     * {@link CancelException}) or closes the window once the work has ended. Its methods may be
     * called from the worker thread.
     */
    public class ProgressWindow extends JDialog {

        private static final long serialVersionUID = 1L;

        private final JProgressBar bar = new JProgressBar(0, 100);

        private final JTextArea area = new JTextArea(12, 50);

        private final JButton button = new JButton();

        private volatile boolean runningTask = false;

        public ProgressWindow(Frame owner, String title, boolean modal) {
            super(owner, title, modal);
            area.setEditable(false);
            bar.setStringPainted(true);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(button);
            JPanel content = new JPanel(new BorderLayout(4, 4));
            content.add(bar, BorderLayout.NORTH);
            content.add(new JScrollPane(area), BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            button.addActionListener(e -> {
                if (runningTask) {
                    canceled = true;
                    button.setEnabled(false);
                } else {
                    dispose();
                }
            });
            updateButton();
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            pack();
        }

        JTextArea getTextArea() {
            return area;
        }

        /** Whether the work of the command is running. */
        public boolean isRunningTask() {
            return runningTask;
        }

        void setRunningTask(boolean running) {
            runningTask = running;
            updateButton();
        }

        private volatile boolean cancelable = true;

        private void updateButton() {
            button.setText(UIManager.getString(runningTask ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText"));
            button.setEnabled(!runningTask || cancelable);
        }

        /** Whether the running work may be cancelled from the window. */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            SwingUtilities.invokeLater(this::updateButton);
        }

        /**
         * Shows the progress (0..100).
         *
         * @throws CancelException when the user has cancelled the work
         */
        public void setProgress(final int percent) {
            if (canceled && runningTask) {
                throw new CancelException();
            }
            SwingUtilities.invokeLater(() -> bar.setValue(percent));
        }

        /** Adds a message to the message area. */
        public void appendMessage(final String message) {
            SwingUtilities.invokeLater(() -> {
                area.append(message);
                area.setCaretPosition(area.getDocument().getLength());
            });
        }
    }

    /**
     * The {@link #output} of a command: a print stream whose lines go to the command's progress
     * window (or the log). Writers that are handed it can also ask whether the user cancelled.
     */
    public static class CommandOutput extends PrintStream {

        private final AbstractCommand command;

        public CommandOutput(AbstractCommand command) {
            super(new LineSink(command), true, StandardCharsets.UTF_8);
            this.command = command;
        }

        /** Whether the user cancelled the command's work. */
        public boolean isCanceled() {
            return command.isCanceled();
        }
    }

    /** Collects written bytes into lines and reports each ended line to the command. */
    private static final class LineSink extends OutputStream {

        private final AbstractCommand command;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineSink(AbstractCommand command) {
            this.command = command;
        }

        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                command.reportMessage(new String(line.toByteArray(), StandardCharsets.UTF_8));
                line.reset();
            } else if (b != '\r') {
                line.write(b);
            }
        }
    }
}
