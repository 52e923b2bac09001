package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * Job 26: a plug-in in the plugins folder of the settings folder is installed and started as the
 * program starts its plug-ins (PluginStartTask), its action lands in the Tools menu, and choosing
 * it runs the plug-in's action with the main window.
 */
class PluginStartTaskTest {

    /** The plug-in's action (its class file is put into the plug-in jar, loaded by the bundle). */
    public static class SayAction implements IPluginActionDelegate {
        public Object run(IWindow window) {
            System.setProperty("r5.plugin.ran", String.valueOf(window.getParent() != null));
            return null;
        }
    }

    @Test
    void startsAPluginAndRunsItsActionFromTheToolsMenu() throws Exception {
        TestApp.start();
        File plugins = new File(new UserHomeConfigDirectory().getFile(), "plugins");
        plugins.mkdirs();
        writePlugin(new File(plugins, "say.jar"));
        PluginManager manager = PluginManager.getInstance();
        assertFalse(manager.hasNotPlugin());

        new PluginStartTask(null, manager, new String[0]).run();

        Bundle say = null;
        for (Bundle b : manager.getContext().getBundles()) {
            if ("r5.say".equals(b.getSymbolicName())) {
                say = b;
            }
        }
        assertEquals(Bundle.ACTIVE, say.getState());
        final JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = (JMenuBar) AppContext.application.getMainView().getFrame().getMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                for (Component c : bar.getMenu(i).getMenuComponents()) {
                    if ("managementview.menu.tool.say".equals(c.getName())) {
                        item[0] = ((JMenu) c).getItem(0);
                    }
                }
            }
            item[0].doClick();
        });
        assertEquals("Say", item[0].getText());
        assertEquals("true", System.getProperty("r5.plugin.ran"));
    }

    private static void writePlugin(File jar) throws Exception {
        Manifest manifest = new Manifest();
        Attributes a = manifest.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", "r5.say");
        a.putValue("Bundle-Version", "1.0.0");
        a.putValue("Bundle-Name", "Say");
        a.putValue("Import-Package", "com.fenralia.jude.api.inf.ui");
        String action = SayAction.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
                InputStream in = SayAction.class.getClassLoader().getResourceAsStream(action)) {
            out.putNextEntry(new JarEntry("plugin.xml"));
            out.write(("<plugin><extension point=\"actionSets\"><actionSet id=\"s\" label=\"S\" visible=\"true\">"
                    + "<menu id=\"say\" label=\"Say\" path=\"tool/\"/>"
                    + "<action id=\"say\" label=\"Say\" class=\"" + SayAction.class.getName()
                    + "\" menubarPath=\"tool/say/\"/></actionSet></extension></plugin>").getBytes("UTF-8"));
            out.putNextEntry(new JarEntry(action));
            in.transferTo(out);
        }
    }
}
