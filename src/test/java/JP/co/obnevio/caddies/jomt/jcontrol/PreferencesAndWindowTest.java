package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ExtraTabPanel;
import JP.co.obnevio.caddies.jomt.jview.InheritanceView;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.ProjectPropertyDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import unnamed.CoordinateConverter;
import unnamed.ScaleControl;

/**
 * Preferences and window. The look and feel chosen in the Window menu is applied and kept
 * for the next start; Tools > System Properties and Help > About show their dialogs; the extra view
 * (plug-in tabs below the main area) is hidden and shown again; the editors are tiled and a tab of
 * the project view is shown from the Window menu.
 */
public class PreferencesAndWindowTest {

    private static final String LOOK_AND_FEEL = "ui.look_and_feel";

    @Test
    void lookAndFeelFromWindowMenuAndProgramDialogs() throws Exception {
        CommandDriver.newProject();
        String before = UIManager.getLookAndFeel().getClass().getName();
        try {
            clickMenuItem("managementview.menu.window.look_and_feel.ChangeLookAndFeel%Nimbus");

            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
            assertEquals(UIManager.getLookAndFeel().getClass().getName(), ConfigSettings.getString(LOOK_AND_FEEL));

            // the next start takes it again (Jude's start sets the look and feel from the setting)
            ModelFixture.onEdt(() -> {
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                new Jude() {
                    {
                        setLookAndFeel();
                    }
                };
            });
            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        } finally {
            ModelFixture.onEdt(() -> setLookAndFeel(before));
        }

        List<String> about = CommandDriver.run(new AboutProductCommand());
        assertEquals(List.of(ResourceManager.getProductName() + " " + ResourceManager.getVersion()), about);
        List<String> system = CommandDriver.run(new SystemPropertyCommand());
        assertEquals(List.of("window javax.swing.JDialog"), system);
    }

    /**
     * A look and feel that cannot be loaded is reported, and not kept for the next start; the
     * manual ships where Help > Help looks for it.
     */
    @Test
    void refusedLookAndFeelIsReportedAndManualShips() throws Exception {
        CommandDriver.newProject();
        UIManager.installLookAndFeel("Missing", "no.such.MissingLookAndFeel");
        String kept = ConfigSettings.getString(LOOK_AND_FEEL);
        ChangeLookAndFeelCommand change = new ChangeLookAndFeelCommand();
        change.setArgumentString("Missing");

        List<String> messages = CommandDriver.run(change);

        assertTrue(messages.contains(ModelFixture.text("unsupported_look_and_feel.message")), String.valueOf(messages));
        assertEquals(kept, ConfigSettings.getString(LOOK_AND_FEEL));

        // the installation folder (the classes folder when started as the README says) holds it
        assertTrue(new File(new JudeHelpCommand().manualUrl).isFile());
    }

    /** Tools > System Properties shows the program's settings; OK keeps a changed one. */
    @Test
    void systemPropertiesChangeAndKeepSettings() throws Exception {
        CommandDriver.newProject();
        final String key = "file.create_backup_file_project_file";
        String before = ConfigSettings.getString(key);
        try {
            CommandDriver.run(new SystemPropertyCommand(), JDialog.class, dialog -> {
                JTable table = CommandDriver.find(dialog, JTable.class);
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (key.equals(table.getValueAt(row, 0))) {
                        table.setValueAt("changed", row, 1);
                    }
                }
                CommandDriver.press(dialog, "OK");
            });

            assertEquals("changed", ConfigSettings.getString(key));
            Properties kept = new Properties();
            try (java.io.InputStream in = new java.io.FileInputStream(ConfigSettings.getSettingsFile())) {
                kept.load(in);
            }
            assertEquals("changed", kept.getProperty(key));
        } finally {
            ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), before);
        }
    }

    /**
     * Tools > Project Properties shows the project's own settings with its values; OK keeps a
     * changed one in the project (saved with it) and in the settings its diagrams are drawn with,
     * and the open diagram shows it (a class casts its shadow).
     */
    @Test
    void projectPropertiesChangeAndKeepTheProjectsSettings() throws Exception {
        ClassifierPresentation shop = ModelFixture.createClass(ModelFixture.newClassDiagram(), "Shop", 50, 50);
        final String key = "shadow.on.elements";
        try {
            SetProjectPropertyCommand properties = new SetProjectPropertyCommand();
            properties.setArgumentString("set");
            CommandDriver.run(properties, ProjectPropertyDialog.class, dialog -> {
                JTable table = CommandDriver.find(dialog, JTable.class);
                assertEquals(List.of(key, Boolean.FALSE), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1)));
                table.setValueAt(Boolean.TRUE, 0, 1);
                CommandDriver.press(dialog, "OK");
            });
            assertEquals("true", ConfigSettings.getString(key));
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            ModelFixture.onEdt(() -> ModelFixture.view().getCanvas().paint(image.getGraphics()));
            CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
            int shadow = image.getRGB((int) c.toViewX(shop.getMaxX()) + 2, (int) c.toViewY(shop.getMaxY()) + 2);
            assertTrue((shadow & 0xff) < 160, "the class casts its shadow: " + Integer.toHexString(shadow));

            File file = new File(TestApp.tempDir(), "properties.asta");
            TestApp.project().doc.saveAs(file.getAbsolutePath());
            CommandDriver.newProject();
            OpenPrjSeqCommand open = new OpenPrjSeqCommand();
            open.setArgumentString(file.getAbsolutePath());
            ModelFixture.run(open);
            assertEquals("true", ModelAccess.getProjectModel(TestApp.project().doc).getStyleKeyForProject(key));
        } finally {
            ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), "false");
        }
    }

    /** Projects saved with and without shadows each draw their own when opened after the other. */
    @Test
    void openedProjectDrawsItsOwnSettings() throws Exception {
        final String key = "shadow.on.elements";
        try {
            File shadowed = savedWithShadow(true), plain = savedWithShadow(false);
            for (File file : new File[] {shadowed, plain}) {
                OpenPrjSeqCommand open = new OpenPrjSeqCommand();
                open.setArgumentString(file.getAbsolutePath());
                ModelFixture.run(open);
                OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
                editor.openEditor(ModelAccess.getDiagrams(TestApp.project().doc).get(0));
                ModelFixture.run(editor);
                assertEquals(file == shadowed, castsShadow((ClassifierPresentation) ModelFixture.entities(ClassifierPresentation.class).get(0)), file.getName());
            }
        } finally {
            ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), "false");
        }
    }

    /** A saved project with a class, its shadow setting set in Tools > Project Properties. */
    private static File savedWithShadow(boolean shadow) throws Exception {
        ModelFixture.createClass(ModelFixture.newClassDiagram(), "Shop", 50, 50);
        SetProjectPropertyCommand properties = new SetProjectPropertyCommand();
        properties.setArgumentString("set");
        CommandDriver.run(properties, ProjectPropertyDialog.class, dialog -> {
            CommandDriver.find(dialog, JTable.class).setValueAt(shadow, 0, 1);
            CommandDriver.press(dialog, "OK");
        });
        File file = new File(TestApp.tempDir(), "shadow-" + shadow + ".asta");
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        return file;
    }

    /** Whether the class casts a shadow on the active diagram. */
    private static boolean castsShadow(ClassifierPresentation c) throws Exception {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ModelFixture.onEdt(() -> ModelFixture.view().getCanvas().paint(image.getGraphics()));
        CoordinateConverter v = ModelFixture.view().getCoordinateConverter();
        return (image.getRGB((int) v.toViewX(c.getMaxX()) + 2, (int) v.toViewY(c.getMaxY()) + 2) & 0xff) < 160;
    }

    /**
     * The extra view is the bottom of the main window: hiding it leaves it no height and keeps its
     * height for showing it again; the property view (left column) stays where it is.
     */
    @Test
    void extraViewHiddenAndShownAgain() throws Exception {
        CommandDriver.newProject();
        final MainFrame main = (MainFrame) AppContext.application;
        final ExtraTabPanel extra = new ExtraTabPanel();
        extra.addTab("tab", new JLabel("plug-in view"));
        ScaleControl split = main.getEditorWindow().getManagementViewSplit();
        Component propertyView = main.getPropertyView().getComponent().getComponent();
        try {
            // as the plug-in start adds the tabs of the plug-ins' extra views
            ModelFixture.onEdt(() -> main.getSplitPane().addExtraPanel(extra.getComponent()));
            layOut();
            int shown = split.getContext().getBounds().height;
            assertTrue(shown > 0, "extra view height " + shown);

            CommandDriver.runQuietly(new ShowHideExtraViewCommand());
            layOut();
            assertEquals(0, split.getContext().getBounds().height);
            assertEquals(shown, ConfigSettings.getInt("jude.managementView.jSplitPane.extraView.height"));

            CommandDriver.runQuietly(new ShowHideExtraViewCommand());
            layOut();
            assertTrue(split.getContext().getBounds().height > 0);
            assertSame(propertyView, main.getPropertyView().getComponent().getComponent());
            // the left column (project view over property view) keeps its place and size
            assertTrue(SwingUtilities.isDescendingFrom(propertyView, main.getProjectViewSplit().getLeftComponent()));
            Component left = main.getProjectViewSplit().getLeftComponent();
            assertTrue(left.getWidth() > 0 && propertyView.getHeight() > 0, String.valueOf(propertyView.getBounds()));
        } finally {
            ModelFixture.onEdt(() -> main.getSplitPane().setBottomComponent(null));
        }
    }

    /** Window > Tile Editors Horizontally stacks the editors; Window > Inheritance Tree shows that tab. */
    @Test
    void editorsTiledAndProjectViewTabFromWindowMenu() throws Exception {
        ModelFixture.newClassDiagram();
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        final MainFrame main = (MainFrame) AppContext.application;

        clickMenuItem("managementview.menu.window.HorizontalEditors");
        JInternalFrame first = main.getInternalFrame((ActiveView) main.getViews().get(0));
        JInternalFrame second = main.getInternalFrame((ActiveView) main.getViews().get(1));
        assertTrue(!first.isMaximum() && !second.isMaximum());
        assertEquals(first.getHeight(), second.getHeight());
        assertEquals(first.getHeight(), Math.abs(first.getY() - second.getY()));

        clickMenuItem("managementview.menu.window.ShowHideProjectView%inheritView");
        assertTrue(main.getProjectView().getProjectView() instanceof InheritanceView);
    }

    private static void clickMenuItem(final String name) throws Exception {
        ModelFixture.onEdt(() -> {
            JMenuItem item = findItem(SwingUtilities.getWindowAncestor(
                    ((MainFrame) AppContext.application).getSplitPane()), name);
            assertNotNull(item, name);
            item.doClick();
        });
    }

    private static JMenuItem findItem(Window window, String name) {
        javax.swing.JMenuBar bar = ((javax.swing.JFrame) window).getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = findItem(bar.getMenu(i), name);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JMenuItem findItem(JMenuItem item, String name) {
        if (name.equals(item.getName())) {
            return item;
        }
        if (item instanceof javax.swing.JMenu) {
            for (Component c : ((javax.swing.JMenu) item).getMenuComponents()) {
                JMenuItem found = c instanceof JMenuItem ? findItem((JMenuItem) c, name) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setLookAndFeel(String className) {
        try {
            ((MainFrame) AppContext.application).setLookAndFeel(className);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the main window out (split panes move their dividers on the next layout). */
    private static void layOut() throws Exception {
        for (int i = 0; i < 3; i++) {
            ModelFixture.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    w.validate();
                }
            });
        }
    }
}
