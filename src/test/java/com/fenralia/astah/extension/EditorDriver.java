package com.fenralia.astah.extension;

import java.awt.Component;
import java.io.InputStream;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import java.util.Properties;
import java.util.function.Consumer;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.SetModeCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.AbstractCommand;
import unnamed.ElementView;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * Drives the program as the users of the SysML, GSN and business editions do: the edition of the
 * system resource (key jude.edition, read by ResourceManager.getEdition()), a new project, the
 * structure tree selection, the tool of the current diagram editor ("SetMode%..." as the palette
 * buttons) and mouse gestures and typing on its canvas. Gestures run on the event thread through
 * CommandDriver, so the modal dialogs a mode opens can be answered by the test.
 */
public final class EditorDriver {

    private EditorDriver() {
    }

    private static Properties original;

    /**
     * Makes the program the given edition, as starting it with -Djude.edition=X would: the keys in
     * which the edition's system resource differs from the professional one
     * (ResourceManager.editionResource: jude.edition and the editor modes, commands and helpers the
     * program creates by name) are put in the system resource ResourceManager reads. "P" brings
     * back the professional resource. The licence check is not involved: the tests start behind it.
     */
    public static void edition(String edition) throws Exception {
        TestApp.start();
        Field f = ResourceManager.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties p = (Properties) f.get(ResourceManager.getInstance());
        synchronized (EditorDriver.class) {
            if (original == null) {
                original = (Properties) p.clone();
            }
        }
        p.clear();
        p.putAll(original);
        InputStream in = ResourceManager.class.getResourceAsStream(ResourceManager.editionResource(edition));
        if (in != null) {
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        p.setProperty("jude.edition", edition);
        // ValidationCommands reads its two command names once per run of the program
        Class<?> v = Class.forName("JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands");
        setStatic(v, "validateCommandName", p.getProperty("jude.validate_command", "ModelValidation"));
        setStatic(v, "modelUpdateCommandName", p.getProperty("jude.model_update_command", "ModelUpdate"));
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The answer to the next modal dialog of a class that a command opens. */
    public static final class Answer {
        final Class<? extends JDialog> type;
        final Consumer<JDialog> handler;

        private Answer(Class<? extends JDialog> type, Consumer<JDialog> handler) {
            this.type = type;
            this.handler = handler;
        }
    }

    @SuppressWarnings("unchecked")
    public static <D extends JDialog> Answer answer(Class<D> type, Consumer<D> handler) {
        return new Answer(type, (Consumer<JDialog>) handler);
    }

    /**
     * Runs the command on the event thread as CommandDriver.run does, answering the modal dialogs
     * it opens one after another with the answers, in their order; other windows are closed (the
     * texts of message boxes returned).
     */
    public static List<String> run(final AbstractCommand command, final Answer... answers) throws Exception {
        TestApp.start();
        boolean suppressed = MessageDialogs.isSuppressed();
        MessageDialogs.setSuppressed(false);
        try {
            return answering(command, answers);
        } finally {
            MessageDialogs.setSuppressed(suppressed);
        }
    }

    private static List<String> answering(final AbstractCommand command, final Answer... answers) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        EventQueue.invokeLater(() -> {
            try {
                command.start();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.set(true);
            }
        });
        List<String> messages = new ArrayList<String>();
        int next = 0;
        long end = System.currentTimeMillis() + 60000;
        while (!done.get()) {
            assertTrue(System.currentTimeMillis() < end, "command did not end " + messages);
            Thread.sleep(50);
            for (final Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing() || w instanceof AbstractCommand.ProgressWindow) {
                    continue;
                }
                final JOptionPane pane = CommandDriver.find(w, JOptionPane.class);
                if (next < answers.length && answers[next].type.isInstance(w)) {
                    final Answer a = answers[next++];
                    EventQueue.invokeAndWait(() -> a.handler.accept((JDialog) w));
                    continue;
                }
                messages.add(pane != null ? String.valueOf(pane.getMessage()) : "window " + w.getClass().getName());
                EventQueue.invokeAndWait(() -> {
                    if (pane != null) {
                        pane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
                    }
                    w.dispose();
                });
            }
        }
        if (failure.get() != null) {
            throw new AssertionError("command failed", failure.get());
        }
        assertEquals(answers.length, next, "dialogs answered " + messages);
        return messages;
    }

    /** A new project, as File > New does. */
    public static void newProject() throws Exception {
        CommandDriver.newProject();
    }

    /** Selects the element in the structure tree (the target of the "...FromPrj" commands). */
    public static void select(final UModelElement element) throws Exception {
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
                AppContext.application.selectModel(element);
            }
        });
    }

    /** Picks a tool of the current diagram editor, as its palette button does. */
    public static void tool(String modeName) throws Exception {
        SetModeCommand command = new SetModeCommand();
        command.setArgumentString(modeName);
        CommandDriver.run(command);
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks the canvas of the current diagram editor; returns the messages shown. */
    public static List<String> click(int x, int y) throws Exception {
        return drag(x, y, x, y, null, null);
    }

    /** Clicks; the dialog of the given class the click opens is handed to the handler. */
    public static <D extends JDialog> List<String> click(int x, int y, Class<D> dialog,
            Consumer<D> handler) throws Exception {
        return drag(x, y, x, y, dialog, handler);
    }

    /** Drags on the canvas of the current diagram editor (a click when both points are one). */
    public static List<String> drag(int x1, int y1, int x2, int y2) throws Exception {
        return drag(x1, y1, x2, y2, null, null);
    }

    public static <D extends JDialog> List<String> drag(final int x1, final int y1, final int x2,
            final int y2, Class<D> dialog, Consumer<D> handler) throws Exception {
        final DiagramView view = AppContext.application.getCurrentDiagramView();
        final Component c = view.getCanvas();
        List<String> messages = CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                long t = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, t, 0, x1, y1, 0, false));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, x1, y1, 0, false));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t,
                        MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
                boolean moved = x1 != x2 || y1 != y2;
                for (int k = 1; moved && k <= 4; k++) {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t,
                            MouseEvent.BUTTON1_DOWN_MASK, x1 + (x2 - x1) * k / 4,
                            y1 + (y2 - y1) * k / 4, 0, false));
                }
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1,
                        false, MouseEvent.BUTTON1));
                if (!moved) {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x2, y2, 1,
                            false, MouseEvent.BUTTON1));
                }
            }
        }, dialog, handler);
        settle();
        return messages;
    }

    /** Draws a shape with the tool at the point; returns the diagram's last presentation (the shape). */
    public static IRectPresentation node(String mode, int x, int y, UDiagram diagram) throws Exception {
        tool(mode);
        assertEquals(List.of(), click(x, y));
        List<?> ps = diagram.getPresentations();
        return (IRectPresentation) ps.get(ps.size() - 1);
    }

    /** Draws a line with the tool from one shape to the other; returns the messages shown. */
    public static List<String> link(String mode, IRectPresentation from, IRectPresentation to) throws Exception {
        tool(mode);
        Rectangle2d a = from.getRect();
        Rectangle2d b = to.getRect();
        return drag((int) a.x + 10, (int) a.y + 10, (int) b.x + 10, (int) b.y + 10);
    }

    /** Presses and releases the key (with the modifiers, e.g. InputEvent.CTRL_DOWN_MASK) on the canvas. */
    public static void key(final int code, final int modifiers) throws Exception {
        final Component c = AppContext.application.getCurrentDiagramView().getCanvas();
        EventQueue.invokeAndWait(() -> {
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
        });
        settle();
    }

    /** Types the text and Enter on the canvas of the current editor, key by key. */
    public static void type(String text) throws Exception {
        final Component c = AppContext.application.getCurrentDiagramView().getCanvas();
        for (final char ch : (text + "\n").toCharArray()) {
            if (ch == '\n') {
                // an Enter within 500 ms of the last rename is taken for a repeat and dropped
                Thread.sleep(600);
            }
            final int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
            EventQueue.invokeAndWait(() -> {
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, ch));
            });
        }
        settle();
    }

    /** Lets the commands dispatched for later (by the modes, or a command's later part) run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            TaskDispatcher.runInEDTAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** The texts the editor draws on the line. */
    public static List<String> texts(Object line) {
        List<String> texts = new ArrayList<String>();
        for (Object c : viewOf(line).getChildren()) {
            if (c instanceof PresentationElement && ((PresentationElement) c).getText() != null
                    && ((PresentationElement) c).getText().length() > 0) {
                texts.add(((PresentationElement) c).getText());
            }
        }
        return texts;
    }

    /** The view element the editor draws the presentation with. */
    public static ElementView viewOf(Object p) {
        for (Object v : AppContext.application.getCurrentDiagramView().getDiagramViewElement().getChildren()) {
            if (v instanceof ElementView && ((ElementView) v).getHolder() instanceof PresentationHolder
                    && ((PresentationHolder) ((ElementView) v).getHolder()).getPresentation() == p) {
                return (ElementView) v;
            }
        }
        return null;
    }
}
