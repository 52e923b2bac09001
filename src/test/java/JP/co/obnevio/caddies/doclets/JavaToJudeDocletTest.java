package JP.co.obnevio.caddies.doclets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * Job 29: the doclet that builds a model from Java sources, run by the javadoc tool with
 * -judefile: the project file it writes holds the classes with their members.
 */
class JavaToJudeDocletTest {

    @Test
    void buildsAProjectFileFromJavaSources() throws Exception {
        TestApp.start();
        File dir = TestApp.tempDir();
        File source = new File(dir, "Shop.java");
        Files.write(source.toPath(), ("package shop;\n"
                + "public class Shop implements Runnable {\n"
                + "    private int count;\n"
                + "    public void run() {}\n"
                + "}\n").getBytes("UTF-8"));
        File model = new File(dir, "model");

        // the progress dialog of the run waits for its OK after a success, as the user closes it
        Timer ok = new Timer(200, e -> {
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
        ok.start();
        int status = com.sun.tools.javadoc.Main.execute(new String[] {"-private", "-doclet",
                JavaToJudeDoclet.class.getName(), "-judefile", model.getPath(), source.getPath()});
        ok.stop();

        assertEquals(0, status);
        JomtEntityStore store = new JomtEntityStore();
        store.load(new File(dir, "model.jude").getPath());
        UClassifier shop = null;
        List names = new ArrayList();
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UClassifier && "Shop".equals(((UModelElement) e).getNameString())) {
                shop = (UClassifier) e;
            }
        }
        assertNotNull(shop);
        assertEquals("shop", shop.getNamespace().getNameString());
        assertEquals("count", ((UModelElement) shop.getFeatures().get(0)).getNameString());
    }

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
