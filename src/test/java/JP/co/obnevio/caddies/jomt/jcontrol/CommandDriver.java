package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * Runs a command on the event thread as TestApp.run does, while the test thread answers the modal
 * windows it opens: a window of the expected class is handed to the test's handler; any other
 * message box is recorded and closed (so a test sees the errors a command reports to the user).
 */
public final class CommandDriver {

    private CommandDriver() {
    }

    /** Runs the command; returns the texts of the message boxes it showed (closed unanswered). */
    public static List<String> run(AbstractCommand command) throws Exception {
        return run(command, null, null);
    }

    /**
     * Runs the command; the first visible dialog of the given class is passed to the handler on the
     * event thread (the handler fills it and presses its buttons).
     */
    public static <D extends JDialog> List<String> run(final AbstractCommand command,
            final Class<D> dialogClass, final Consumer<D> handler) throws Exception {
        TestApp.start();
        // messages are shown (and answered here) even when another test turned them off
        boolean suppressed = MessageDialogs.isSuppressed();
        MessageDialogs.setSuppressed(false);
        try {
            return runShowing(command, dialogClass, handler);
        } finally {
            MessageDialogs.setSuppressed(suppressed);
        }
    }

    private static <D extends JDialog> List<String> runShowing(final AbstractCommand command,
            final Class<D> dialogClass, final Consumer<D> handler) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    command.start();
                } catch (Throwable t) {
                    failure.set(t);
                } finally {
                    done.set(true);
                }
            }
        });
        List<String> messages = new ArrayList<String>();
        boolean handled = false;
        long end = System.currentTimeMillis() + 60000;
        while (!done.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("command did not end: " + command.getClass().getName()
                        + " " + messages);
            }
            Thread.sleep(50);
            for (final Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()
                        || w instanceof AbstractCommand.ProgressWindow) {
                    continue;
                }
                if (!handled && dialogClass != null && dialogClass.isInstance(w)) {
                    handled = true;
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            handler.accept(dialogClass.cast(w));
                        }
                    });
                    continue;
                }
                final JOptionPane pane = find(w, JOptionPane.class);
                messages.add(pane != null ? String.valueOf(pane.getMessage())
                        : "window " + w.getClass().getName());
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        if (pane != null) {
                            pane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
                        }
                        w.dispose();
                    }
                });
            }
        }
        if (failure.get() != null) {
            throw new AssertionError("command failed: " + command.getClass().getName(), failure.get());
        }
        return messages;
    }

    /** Runs the command and fails when it showed any message box. */
    public static void runQuietly(AbstractCommand command) throws Exception {
        List<String> messages = run(command);
        if (!messages.isEmpty()) {
            throw new AssertionError(command.getClass().getSimpleName() + " reported " + messages);
        }
    }

    /**
     * Makes a new project, as File > New does. A message box an earlier test left open is closed
     * first (tests share one main window).
     */
    public static void newProject() throws Exception {
        TestApp.start();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
                        w.dispose();
                    }
                }
            }
        });
        runQuietly(new CreateNewPrjCommand());
    }

    /**
     * Selects exactly the shapes and lines of the presentations in the current diagram editor, as
     * clicking them with Shift held does.
     */
    public static void select(final IUPresentation... presentations) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                List views = new ArrayList();
                for (Object item : view.getCanvas().getElementViews()) {
                    if (item instanceof DefaultStyles
                            && ((DefaultStyles) item).getHolder() instanceof PresentationHolder) {
                        IUPresentation p = ((PresentationHolder) ((DefaultStyles) item).getHolder())
                                .getPresentation();
                        for (IUPresentation wanted : presentations) {
                            if (p == wanted) {
                                views.add(item);
                            }
                        }
                    }
                }
                view.getCanvas().setSelection(views);
            }
        });
    }

    /** Presses the first button of the window whose text is the given one. */
    public static void press(Container root, String text) {
        AbstractButton b = findButton(root, text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        b.doClick();
    }

    private static AbstractButton findButton(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = findButton((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The first component of the class inside the container (depth first), or null. */
    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
