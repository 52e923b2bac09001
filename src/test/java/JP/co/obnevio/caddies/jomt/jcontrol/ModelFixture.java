package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;
import unnamed.ModelTab;

/**
 * What the tests of the editing, property view, export and import jobs share: a new project with
 * a class diagram made by the program's own commands, classes placed as the diagram editor
 * places them, and the property view's tabs and buttons as a user reaches them.
 */
public final class ModelFixture {

    private ModelFixture() {
    }

    /** Starts the program (once), makes a new project and a class diagram in it, open in its editor. */
    static UDiagram newClassDiagram() throws Exception {
        TestApp.start();
        // Error dialogs would wait for a click; the tests check the model instead.
        MessageDialogs.setSuppressed(true);
        newProject();
        run(new CreateClassDiagramFromPrjCommand());
        return view().getDiagram();
    }

    /**
     * Makes a new project with the File menu's command. A project an earlier test left modified
     * is closed first without saving (as the user answering "No" to the save question does), so
     * the question does not wait for a click.
     */
    static void newProject() throws Exception {
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(TestApp.project());
            run(close);
        }
        run(new CreateNewPrjSeqCommand());
    }

    /** Runs the command as the menus do and lets the events it posted run. */
    static void run(AbstractCommand command) throws Exception {
        TestApp.run(command);
        flush();
    }

    /** Runs the task on the event thread, then the events it posted. */
    static void onEdt(Runnable task) throws Exception {
        TaskDispatcher.runInEDTAndWait(task);
        flush();
    }

    static void flush() throws Exception {
        for (int i = 0; i < 10; i++) {
            TaskDispatcher.runInEDTAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** Waits until the worker threads of the command class (progress commands run on them) have ended. */
    static void awaitWorkers(Class command) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(command.getName())) {
                thread.join(60000);
            }
        }
        flush();
    }

    /** The text of a resource key, or the key itself when the resources have none (as the views show it). */
    static String text(String key) {
        String text = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(key);
        return text != null ? text : key;
    }

    /** The active diagram editor. */
    static DiagramView view() {
        return AppContext.application.getDiagramView();
    }

    /** Places a new class on the diagram as the class tool of the diagram editor does. */
    static ClassifierPresentation createClass(UDiagram diagram, String name, double x, double y) throws Exception {
        ClassifierPresentation presentation = new ClassifierPresentation();
        presentation.setLocation(new Pnt2d(x, y));
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setName(name);
        run(command);
        return presentation;
    }

    /** A new package, made from the structure tree's selection, holding a new class of the name. */
    static JP.co.obnevio.caddies.uml.ModelManagement.UPackage packageHolding(String className) throws Exception {
        CreatePackageFromPrjCommand pack = new CreatePackageFromPrjCommand();
        run(pack);
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName(className);
        create.setNamespace(pack.getCreatedPackage());
        run(create);
        return pack.getCreatedPackage();
    }

    /** Selects only the presentation in the active diagram editor. */
    static void select(final IUPresentation presentation) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                view().clearSelection();
                view().selectPresentation(presentation);
            }
        });
    }

    /** The entities of the current project of the given type. */
    public static List entities(Class type) {
        List result = new ArrayList();
        for (Iterator it = TestApp.project().doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (type.isInstance(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** The editor of the property view. */
    static ModelEditor propertyEditor() {
        return AppContext.application.getEditSession().getModelEditor();
    }

    /** Brings the tab of the given type to the front of the property view and returns it. */
    static ModelTab showTab(Class type) throws Exception {
        final ModelEditor editor = propertyEditor();
        for (int i = 0; i < editor.getTabCount(); i++) {
            if (type.isInstance(editor.getComponentAt(i))) {
                final int index = i;
                onEdt(new Runnable() {
                    public void run() {
                        editor.setSelectedIndex(index);
                    }
                });
                return (ModelTab) editor.getComponentAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the property view");
    }

    /** The components of the given type inside the container, in the order they are laid out. */
    static List components(Container container, Class type) {
        List result = new ArrayList();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                result.add(children[i]);
            }
            if (children[i] instanceof Container) {
                result.addAll(components((Container) children[i], type));
            }
        }
        return result;
    }

    /** What a test does with a modal dialog the program opened: true when it answered it. */
    interface DialogAnswer {
        boolean answer(javax.swing.JDialog dialog) throws Exception;
    }

    /**
     * Answers the modal dialogs and message boxes the program opens while the task runs, as a user would: each one
     * that shows a button with one of the given labels (tried in order) gets that button clicked.
     * Returns the texts of the labels of the answered dialogs.
     */
    static List answeringDialogs(final String[] buttons, ThrowingTask task) throws Exception {
        return answeringDialogs(buttons, 0, task);
    }

    /**
     * As {@link #answeringDialogs(String[], ThrowingTask)}, and after the task waits (up to 20 s)
     * until the given number of dialogs with a message were answered (messages shown after the
     * command ended).
     */
    static List answeringDialogs(final String[] buttons, final int dialogs, final ThrowingTask task) throws Exception {
        final List texts = new java.util.concurrent.CopyOnWriteArrayList();
        final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        answeringDialogs(new DialogAnswer() {
            public boolean answer(javax.swing.JDialog dialog) {
                for (int b = 0; b < buttons.length; b++) {
                    if (clickButton(dialog, buttons[b])) {
                        boolean message = false;
                        for (Iterator it = components(dialog.getContentPane(), javax.swing.JLabel.class).iterator(); it.hasNext();) {
                            String text = ((javax.swing.JLabel) it.next()).getText();
                            texts.add(text);
                            message |= text != null;
                        }
                        if (message) {
                            answered.incrementAndGet();
                        }
                        return true;
                    }
                }
                return false;
            }
        }, new ThrowingTask() {
            public void run() throws Exception {
                task.run();
                for (long end = System.currentTimeMillis() + 20000; answered.get() < dialogs
                        && System.currentTimeMillis() < end;) {
                    Thread.sleep(50);
                }
                flush();
            }
        });
        return new ArrayList(texts);
    }

    /** Runs the task while the answer is given to each modal dialog that shows up. */
    static void answeringDialogs(final DialogAnswer answer, ThrowingTask task) throws Exception {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        final List failures = new ArrayList();
        Thread answerer = new Thread(new Runnable() {
            public void run() {
                java.util.Map answered = new java.util.HashMap();
                while (!done.get()) {
                    java.awt.Window[] windows = java.awt.Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof javax.swing.JDialog && windows[i].isShowing()
                                && (((javax.swing.JDialog) windows[i]).isModal() // or a message
                                        || !components((javax.swing.JDialog) windows[i], javax.swing.JOptionPane.class).isEmpty())
                                && !answered.containsKey(windows[i])) {
                            try {
                                if (answer.answer((javax.swing.JDialog) windows[i])) {
                                    answered.put(windows[i], System.currentTimeMillis());
                                }
                            } catch (Exception e) {
                                failures.add(e);
                            }
                        }
                    }
                    // a dialog object may be shown again (an editor reused); it is answerable
                    // again once it is hidden, or when an answer given as it was shown was lost
                    for (Iterator it = answered.entrySet().iterator(); it.hasNext();) {
                        java.util.Map.Entry e = (java.util.Map.Entry) it.next();
                        if (!((java.awt.Window) e.getKey()).isShowing()
                                || System.currentTimeMillis() - (Long) e.getValue() > 3000) {
                            it.remove();
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "dialog answerer");
        answerer.setDaemon(true);
        answerer.start();
        try {
            task.run();
        } finally {
            done.set(true);
            answerer.join();
        }
        if (!failures.isEmpty()) {
            throw new AssertionError("answering a dialog failed", (Throwable) failures.get(0));
        }
    }

    /** Clicks (on the event thread) the showing button of the dialog with the text; false when there is none. */
    static boolean clickButton(javax.swing.JDialog dialog, String text) {
        for (Iterator it = components(dialog.getContentPane(), AbstractButton.class).iterator(); it.hasNext();) {
            final AbstractButton button = (AbstractButton) it.next();
            if (text.equals(button.getText()) && button.isShowing()) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        button.doClick();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /** Chooses the file in the file chooser of the dialog and approves it; false when it has none. */
    static boolean chooseFile(javax.swing.JDialog dialog, final java.io.File file) {
        List choosers = components(dialog.getContentPane(), javax.swing.JFileChooser.class);
        if (choosers.isEmpty()) {
            return false;
        }
        final javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) choosers.get(0);
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (chooser.isMultiSelectionEnabled()) {
                    chooser.setSelectedFiles(new java.io.File[] { file });
                }
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        return true;
    }

    /** A step of a test that may throw. */
    interface ThrowingTask {
        void run() throws Exception;
    }

    /** Clicks the button of the tab whose label is the resource text of the key. */
    static void click(ModelTab tab, String labelKey) throws Exception {
        String label = tab.getResourceString(labelKey);
        for (Iterator it = components(tab, AbstractButton.class).iterator(); it.hasNext();) {
            final AbstractButton button = (AbstractButton) it.next();
            if (label.equals(button.getText())) {
                onEdt(new Runnable() {
                    public void run() {
                        button.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no button " + label + " in " + tab.getClass().getSimpleName());
    }
}
