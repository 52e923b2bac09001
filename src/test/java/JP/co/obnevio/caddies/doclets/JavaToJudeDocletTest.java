/*
 * Runs the doclet through the javadoc tool's Main.execute on a small source file, then opens the
 * written project file with OpenPrjCommand and looks for the resulting classifier in the entity
 * store. While javadoc runs, a Swing Timer clicks any enabled OK button of a showing dialog, so
 * the run's progress dialog does not hold execute up. The second test saves a bare store and opens
 * it; the third imports a source through OpenJavaFileCommand under a security manager that fails
 * the read and checks the project view's mode afterwards.
 */
package JP.co.obnevio.caddies.doclets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenJavaFileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * The doclet that builds a model from Java sources, run by the javadoc tool with
 * -judefile: the program opens the project file it writes (also from sources with a type it
 * cannot resolve), which holds the classes with their members; and a project file without a
 * project model, as the doclet once wrote, opens too.
 */
class JavaToJudeDocletTest {

    @Test
    void buildsAProjectFileFromJavaSources() throws Exception {
        // After the first call start returns at once, so all tests share one running program and
        // may find a project an earlier test left open.
        TestApp.start();
        File dir = TestApp.tempDir();
        File source = new File(dir, "Shop.java");
        // The field of the undeclared type Missing makes the doclet handle a type javadoc cannot
        // resolve.
        Files.write(source.toPath(), ("package shop;\n"
                + "public class Shop implements Runnable {\n"
                + "    private int count;\n"
                + "    private Missing unresolved;\n"
                + "    public void run() {}\n"
                + "}\n").getBytes("UTF-8"));
        File model = new File(dir, "model.asta");

        // the progress dialog of the run waits for its OK after a success, as the user closes it
        Timer ok = new Timer(200, e -> {
            // Every 200 ms all windows are scanned, and buttons collects the buttons of a dialog's
            // whole component tree; OK is matched on the look and feel's localized text, so the
            // click works in any locale.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    for (JButton b : buttons(((JDialog) w).getContentPane())) {
                        if (b.isEnabled() && b.getText().equals(UIManager.getString("OptionPane.okButtonText"))) {
                            b.doClick();
                        }
                    }
                }
            }
        });
        // The timer must be running before execute, because execute returns only when the doclet
        // has finished, and the timer fires on the event thread.
        ok.start();
        // -private makes javadoc pass private members to the doclet; without it the private fields
        // count and unresolved would not reach the model and the check on the first feature would
        // fail.
        int status = com.sun.tools.javadoc.Main.execute(new String[] {"-private", "-doclet",
                JavaToJudeDoclet.class.getName(), "-judefile", model.getPath(), source.getPath()});
        // Stopping here keeps the timer from clicking dialogs of the later steps.
        ok.stop();

        // Status 0 means javadoc ended without error, despite the unresolved Missing.
        assertEquals(0, status);
        // the program opens the project file
        OpenPrjCommand open = new OpenPrjCommand();
        open.setFile(model);
        // With the error dialog off, a failure shows only in getErrorMessage, where an empty
        // string means the file opened.
        open.setShowErrorOnFail(false);
        TestApp.run(open);
        assertEquals("", open.getErrorMessage());
        JomtEntityStore store = TestApp.project().doc;
        assertEquals(model.getPath(), store.getFilePath());
        UClassifier shop = null;
        // All entities are scanned, and the last classifier named Shop wins.
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UClassifier && "Shop".equals(((UModelElement) e).getNameString())) {
                shop = (UClassifier) e;
            }
        }
        assertNotNull(shop);
        assertEquals("shop", shop.getNamespace().getNameString());
        // The test expects features in declaration order, so count, declared first, is at index 0.
        assertEquals("count", ((UModelElement) shop.getFeatures().get(0)).getNameString());
    }

    @Test
    void opensAProjectFileWithoutAProjectModel() throws Exception {
        TestApp.start();
        File file = new File(TestApp.tempDir(), "bare.asta");
        // A new store is saved without any project model added to it.
        new JomtEntityStore().saveAs(file.getPath());

        OpenPrjCommand open = new OpenPrjCommand();
        open.setFile(file);
        open.setShowErrorOnFail(false);
        TestApp.run(open);

        assertEquals("", open.getErrorMessage());
        // The project model is named after the file, extension included.
        assertEquals("bare.asta", ModelAccess.getProjectModel().getNameString());
    }

    /**
     * Importing a chosen Java source whose run ends on a SecurityException (as the exit of the
     * javadoc tool under a security manager) leaves the structure tree following the model again.
     */
    @Test
    void anImportEndingOnASecurityExceptionRestoresTheTreeMode() throws Exception {
        TestApp.start();
        ProjectFiles.newClassProject("Order");
        File source = new File(TestApp.tempDir(), "Exit.java");
        Files.write(source.toPath(), "public class Exit {}\n".getBytes("UTF-8"));
        MessageDialogs.setSuppressed(true);
        // checkPermission allows everything, and checkRead throws only when Exit.java is read with
        // javadoc's Main on the stack, so only the import's read fails.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkRead(String f) {
                if (f.endsWith("Exit.java") && Arrays.toString(new Throwable().getStackTrace()).contains("javadoc.Main")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            // invokeLater, because the command shows a modal file chooser, which would block
            // invokeAndWait.
            EventQueue.invokeLater(() -> new OpenJavaFileCommand().start());
            JFileChooser chooser = null;
            // Polls every 100 ms for up to 20 s for a showing dialog whose first content component
            // is a file chooser; if none appears, picked stays null and the next step fails.
            for (long end = System.currentTimeMillis() + 20000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                        chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    }
                }
            }
            JFileChooser picked = chooser;
            EventQueue.invokeAndWait(() -> { picked.setSelectedFile(source); picked.approveSelection(); });
            // An empty task run with invokeAndWait returns only after the events queued before it,
            // such as the import's follow-up work, have run.
            EventQueue.invokeAndWait(() -> { });
        } finally {
            // Done in finally, so later tests run without the security manager and with dialogs
            // shown even when this test fails.
            System.setSecurityManager(null);
            MessageDialogs.setSuppressed(false);
        }
        assertEquals(DiagramView2.DEFAULT_MODE, AppContext.application.getProjectView().getController().getMode());
    }

    /**
     * Depth first; a matched button is not searched further.
     */
    private static List<JButton> buttons(Container c) {
        List<JButton> found = new ArrayList<JButton>();
        for (Component k : c.getComponents()) {
            if (k instanceof JButton) {
                found.add((JButton) k);
            } else if (k instanceof Container) {
                found.addAll(buttons((Container) k));
            }
        }
        return found;
    }
}
