/*
 * Builds a plug-in jar while the test runs: an OSGi manifest, a plugin.xml that declares a Tools
 * menu action and an extra-tab view, and the class files of the two nested classes.
 * startWithPlugin writes the jar into the plugins folder of the settings folder and starts the
 * plug-ins through PluginStartTask, only once, keeping the jar in a static field, so every test
 * works on the same started plug-in. The tests then drive the Swing UI: waitFor polls the showing
 * windows, find searches component trees, and click presses a button in a message window.
 * SayAction reports back to the test through a system property.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.DnDModeHandlerImp;
import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.dialog.OpenPluginListCommand;
import com.fenralia.astah.extension.plugin.dialog.PluginListDialog;
import com.fenralia.astah.extension.plugin.dialog.PluginUninstallAction;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import unnamed.AbstractCommand;

/**
 * A plug-in in the plugins folder of the settings folder is installed and started as the
 * program starts its plug-ins (PluginStartTask), its action lands in the Tools menu, and choosing
 * it runs the plug-in's action with the main window, its view is a tab of the extra view; the
 * plug-in list uninstalls it.
 */
class PluginStartTaskTest {

    /** The plug-in's action (its class file is put into the plug-in jar, loaded by the bundle). */
    public static class SayAction implements IPluginActionDelegate {
        /**
         * Stores "true" when the window passed in has a parent, that is, the main window; a system
         * property is used because it is visible whichever class loader loaded this class.
         */
        public Object run(IWindow window) {
            System.setProperty("test.plugin.ran", String.valueOf(window.getParent() != null));
            return null;
        }
    }

    /** The plug-in's view, a tab of the extra view under the diagram. */
    public static class SayView implements IPluginExtraTabView {
        /**
         * Matches the title given in plugin.xml, the tab text the test looks for.
         */
        public String getTitle() {
            return "Say view";
        }

        public String getDescription() {
            return "what the plug-in says";
        }

        /**
         * Returns a new label on each call.
         */
        public Component getComponent() {
            return new JLabel("hello");
        }

        /**
         * The view ignores selection and activation, so these methods are empty.
         */
        public void addSelectionListener(ISelectionListener listener) {
        }

        public void activated() {
        }

        public void deactivated() {
        }
    }

    /**
     * Non-null once the plug-in has been written and started; the uninstall test also checks that
     * this file is gone.
     */
    private static File jar;

    /** Puts the plug-in into the plugins folder and starts the plug-ins as the program does, once. */
    private static synchronized void startWithPlugin() throws Exception {
        if (jar != null) {
            return;
        }
        // start points user.home at a new temporary folder, so the plugins folder is made in that
        // folder, not in the real home.
        TestApp.start();
        File plugins = new File(new UserHomeConfigDirectory().getFile(), "plugins");
        plugins.mkdirs();
        jar = new File(plugins, "say.jar");
        writePlugin(jar);
        PluginManager manager = PluginManager.getInstance();
        // The manager must already see the jar in the plugins folder before the start task runs.
        assertFalse(manager.hasNotPlugin());
        // Run on the test thread directly, not as a separate task, so the plug-in is started when
        // startWithPlugin returns.
        new PluginStartTask(null, manager, new String[0]).run();
    }

    @Test
    void startsAPluginAndRunsItsActionFromTheToolsMenu() throws Exception {
        startWithPlugin();
        PluginManager manager = PluginManager.getInstance();

        // The bundle is found by the symbolic name from the manifest; if it is missing, say stays
        // null and the next line fails.
        Bundle say = null;
        for (Bundle b : manager.getContext().getBundles()) {
            if ("test.say".equals(b.getSymbolicName())) {
                say = b;
            }
        }
        // ACTIVE means the bundle was started, not only installed.
        assertEquals(Bundle.ACTIVE, say.getState());
        // A one-element array lets the event-thread lambda hand the menu item back to the test.
        final JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = (JMenuBar) AppContext.application.getMainView().getFrame().getMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                for (Component c : bar.getMenu(i).getMenuComponents()) {
                    // The test expects the plug-in's menu (id say, path tool/) under this
                    // component name; its first item is the Say action.
                    if ("managementview.menu.tool.say".equals(c.getName())) {
                        item[0] = ((JMenu) c).getItem(0);
                    }
                }
            }
            item[0].doClick();
        });
        assertEquals("Say", item[0].getText());
        // Checked right after invokeAndWait returns, so the action must have run during doClick.
        assertEquals("true", System.getProperty("test.plugin.ran"));
        // the views of the plug-ins are put up with the views of the next project
        ProjectFiles.newClassProject("Order");
        SwingUtilities.invokeAndWait(() -> {
            // An empty text filter leaves non-button components unfiltered, so every tabbed pane
            // of the frame is searched for the Say view tab.
            List<JTabbedPane> tabs = find(AppContext.application.getMainView().getFrame().getFrame(), JTabbedPane.class, "");
            assertTrue(tabs.stream().anyMatch(t -> t.indexOfTab("Say view") >= 0));
        });
    }

    @Test
    void uninstallsThePluginFromThePluginList() throws Exception {
        startWithPlugin();
        // Help > Plugin List... opens the modal list; the user selects the plug-in and uninstalls it
        SwingUtilities.invokeLater(() -> {
            // invokeLater, because the list dialog is modal and TestApp.run would wait until it
            // closed; the checked exception is rethrown unchecked because Runnable cannot throw
            // it.
            try {
                TestApp.run(new OpenPluginListCommand());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JDialog list = (JDialog) waitFor(w -> w instanceof PluginListDialog);
        SwingUtilities.invokeAndWait(() -> {
            // Rows are matched on the first column against "Say", the Bundle-Name of the manifest.
            JTable table = find(list.getContentPane(), JTable.class, "").get(0);
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("Say".equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        JButton uninstall = find(list.getContentPane(), JButton.class, PluginUninstallAction.ACTION_NAME).get(0);
        // invokeLater, because the click opens a modal question that would block invokeAndWait.
        SwingUtilities.invokeLater(uninstall::doClick);
        // First the Yes of the confirmation, then the OK of the message that follows.
        click(UIManager.getString("OptionPane.yesButtonText"));
        click(UIManager.getString("OptionPane.okButtonText"));

        assertFalse(jar.exists());
        SwingUtilities.invokeAndWait(list::dispose);
    }

    @Test
    void installingAFileThatIsNoPluginShowsTheFormatMessage() throws Exception {
        startWithPlugin();
        // Two files that are not plug-ins: a jar with one text entry and no manifest, and an empty
        // text file; each must give the same format message.
        File noManifest = new File(TestApp.tempDir(), "bare.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(noManifest))) {
            out.putNextEntry(new JarEntry("a.txt"));
        }
        File text = new File(TestApp.tempDir(), "notes.txt");
        text.createNewFile();
        SwingUtilities.invokeLater(() -> {
            try {
                TestApp.run(new OpenPluginListCommand());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JDialog list = (JDialog) waitFor(w -> w instanceof PluginListDialog);
        for (File file : new File[] {noManifest, text}) {
            // The install button is found anew on each pass by its localized text.
            JButton install = find(list.getContentPane(), JButton.class,
                    PluginLocalization.getMessageBundle().getString("pluginlistdialog.install_plugin")).get(0);
            SwingUtilities.invokeLater(install::doClick);
            Window chooser = waitFor(w -> w instanceof JDialog && !find((JDialog) w, JFileChooser.class, "").isEmpty());
            SwingUtilities.invokeAndWait(() -> {
                JFileChooser c = find((JDialog) chooser, JFileChooser.class, "").get(0);
                c.setSelectedFile(file);
                c.approveSelection();
            });
            Window message = waitFor(w -> w instanceof JDialog && !find((JDialog) w, JOptionPane.class, "").isEmpty());
            assertEquals(PluginLocalization.getMessageBundle()
                    .getString("pluginlistdialog.install_plugin.format_error_message"),
                    find((JDialog) message, JOptionPane.class, "").get(0).getMessage());
            // Disposing the message keeps the next pass's waitFor from finding it again.
            SwingUtilities.invokeAndWait(message::dispose);
        }
        SwingUtilities.invokeAndWait(list::dispose);
    }

    @Test
    void droppingAPluginForTheProgramsEditionAmongOthersAsksToInstallIt() throws Exception {
        startWithPlugin();
        File pro = new File(TestApp.tempDir(), "pro.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "test.pro");
        manifest.getMainAttributes().putValue("Astah-Edition", "uml, professional");
        // A jar with only a manifest; its edition attribute lists two editions.
        new JarOutputStream(new FileOutputStream(pro), manifest).close();
        List<String> shown = CommandDriver.run(new AbstractCommand() {
            public void execute() {
                new DnDModeHandlerImp().installPluginFile(pro);
            }
        });
        // Exactly one message, the install question, is expected from CommandDriver.run for the
        // drop.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).contains(PluginLocalization.getMessageBundle()
                .getString("dndmodehandler.install_plugin.install_message")), shown.get(0));
    }

    /** Clicks the button of that text in the next message window that shows one. */
    private static void click(String text) throws Exception {
        // The plug-in list is left out so that its own buttons with the same text are not clicked.
        Window w = waitFor(k -> k instanceof JDialog && !(k instanceof PluginListDialog)
                && !find((JDialog) k, JButton.class, text).isEmpty());
        SwingUtilities.invokeAndWait(() -> find((JDialog) w, JButton.class, text).get(0).doClick());
    }

    /**
     * Tries 100 times at 100 ms, about 10 s, returning the first showing window that passes the
     * test, then fails with an AssertionError.
     */
    private static Window waitFor(Predicate<Window> kind) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && kind.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    /**
     * The text filter applies only to buttons: find(c, JButton.class, "") matches only buttons
     * with empty text, while find(c, JTable.class, "") matches every table; a matched component is
     * not searched further.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type, String text) {
        List<T> found = new ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (!(k instanceof AbstractButton) || text.equals(((AbstractButton) k).getText()))) {
                found.add(type.cast(k));
            } else if (k instanceof Container) {
                found.addAll(find((Container) k, type, text));
            }
        }
        return found;
    }

    private static void writePlugin(File jar) throws Exception {
        Manifest manifest = new Manifest();
        Attributes a = manifest.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", "test.say");
        a.putValue("Bundle-Version", "1.0.0");
        a.putValue("Bundle-Name", "Say");
        // The plug-in's classes implement interfaces of this package, so the bundle imports it
        // from the host.
        a.putValue("Import-Package", "com.fenralia.jude.api.inf.ui");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // plugin.xml names the two nested classes as the action and the view, with the labels
            // Say and Say view the tests look for.
            out.putNextEntry(new JarEntry("plugin.xml"));
            out.write(("<plugin><extension point=\"actionSets\"><actionSet id=\"s\" label=\"S\" visible=\"true\">"
                    + "<menu id=\"say\" label=\"Say\" path=\"tool/\"/>"
                    + "<action id=\"say\" label=\"Say\" class=\"" + SayAction.class.getName()
                    + "\" menubarPath=\"tool/say/\"/></actionSet></extension>"
                    + "<extension point=\"views\"><view id=\"v\" type=\"extraTab\" title=\"Say view\" class=\""
                    + SayView.class.getName() + "\"/></extension></plugin>").getBytes("UTF-8"));
            // Each class file is copied from the test class path to the matching jar path; for
            // SayAction, getName gives the outer class name, a dollar sign and SayAction, and with
            // dots turned into slashes and .class added that is the resource path.
            for (Class c : new Class[] {SayAction.class, SayView.class}) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(out);
                }
            }
        }
    }
}
