/*
 * Checks that popup menus, palette buttons, the Alignment menu and edit keys in the running editor
 * reach the commands and modes they name. Every test begins with newProject, which starts the test
 * application, closes any project left by an earlier test and opens a fresh one. It then creates a
 * diagram with CommandDriver and places shapes with tool and click. Menus are read on the EDT
 * through MenuSelectionManager's selected path and closed again before their items are clicked
 * with doClick inside CommandDriver.run. The private helpers locate palette buttons and menus by
 * component name and gather item texts recursively.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static com.fenralia.astah.extension.EditorDriver.click;
import static com.fenralia.astah.extension.EditorDriver.key;
import static com.fenralia.astah.extension.EditorDriver.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSequenceDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateChartDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMindMapDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectAllCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.HyperlinkInfoDialog;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * Menu and palette entries reach the commands and modes they name. The popup menu of a class
 * (right click in the class diagram editor): its submenus carry labels
 * rather than their definition keys, its hyperlink item opens the hyperlink dialog, and the
 * "Delete Attribute/Operation" submenu lists the class's features; choosing the attribute there
 * deletes it from the model. The termination tool (a lifeline's end, CreateTerminationMode) is on
 * the palette of sequence diagrams, not on that of state machines, where its mode failed. The
 * background popup of a mind map creates a floating topic where it was opened; Select All on an
 * empty diagram reports no error; Alignment > Send to Back puts a note behind the class it lies
 * on, and Align Center and Align Middle align the centres as named. The structure tree keeps its
 * own mode (its popup shows on a right click, Ctrl+Delete deletes the selected element), which
 * the diagram list's mode had replaced. The Edit menu's keys (Ctrl+C, Ctrl+V, Ctrl+Z, Ctrl+Y,
 * Ctrl+A, Delete) work on a diagram.
 */
public class MenusAndPalettesTest {

    @Test
    void classPopupItemsRunTheirCommands() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        // The second click lands inside the new class, so it becomes the selection whose model is
        // read below.
        click(100, 100);
        click(110, 150);
        UClassifier cls = (UClassifier) ((UPresentation) AppContext.application.getCurrentDiagramView()
                .getSelectedPresentations()[0]).getModel();
        // The class is clicked again before each command so that it is the selection the command
        // works on.
        CommandDriver.runQuietly(new CreateAttributeCommand());
        click(110, 150);
        CommandDriver.runQuietly(new CreateMethodCommand());
        // Only the attribute is a structural feature; the operation is checked as a behavioral
        // feature at the end.
        assertEquals(1, cls.getStructuralFeatures().size());

        click(110, 150);
        DiagramEditingRulesTest.rightClick(110, 150);
        final AtomicReference<JMenuItem> attribute = new AtomicReference<JMenuItem>();
        final AtomicReference<JMenuItem> hyperlink = new AtomicReference<JMenuItem>();
        final List<String> labels = new ArrayList<String>();
        TaskDispatcher.runInEDTAndWait(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            JPopupMenu popup = (JPopupMenu) path[0];
            collect(popup.getSubElements(), labels);
            // Submenus are looked up by their component name, which holds the definition key,
            // while the labels hold the displayed text.
            JMenu delete = find(popup.getSubElements(), "diagramview.popupmenu.delete_element_for_class");
            JMenu attributes = delete == null ? null
                    : find(delete.getPopupMenu().getSubElements(), "diagramview.popupmenu.delete_attribute");
            for (MenuElement e : popup.getSubElements()) {
                if (e instanceof JMenuItem && "HyperlinkInfoFromDgm".equals(((JMenuItem) e).getActionCommand())) {
                    hyperlink.set((JMenuItem) e);
                }
            }
            // Kept only when the submenu lists exactly the one attribute; otherwise it stays null
            // and assertNotNull fails, showing the labels.
            if (attributes != null && attributes.getItemCount() == 1) {
                attribute.set(attributes.getItem(0));
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        // No displayed text may still be a raw key with either prefix.
        for (String label : labels) {
            assertTrue(!label.startsWith("diagramview.") && !label.startsWith("projectview."), labels.toString());
        }
        // the hyperlink item opens the hyperlink dialog of the class
        assertNotNull(hyperlink.get(), labels.toString());
        final AtomicReference<HyperlinkInfoDialog> dialog = new AtomicReference<HyperlinkInfoDialog>();
        CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                hyperlink.get().doClick(0);
            }
        }, HyperlinkInfoDialog.class, d -> {
            // The dialog is captured and disposed in the callback so that it does not stay open
            // for later steps.
            dialog.set(d);
            d.dispose();
        });
        assertNotNull(dialog.get());
        assertNotNull(attribute.get(), labels.toString());
        // The action command names the feature to delete, here the first attribute.
        assertEquals("DeleteFromModel%attribute0", attribute.get().getActionCommand());
        CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                attribute.get().doClick(0);
            }
        });
        // An empty EDT task waits until the events queued by the click have run before the model
        // is read.
        TaskDispatcher.runInEDTAndWait(() -> { });
        assertEquals(0, cls.getStructuralFeatures().size());
        assertEquals(1, cls.getBehavioralFeatures().size());
    }

    @Test
    void sendToBackPutsTheSelectedShapeBehind() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        tool("CreateNoteMode");
        // The note at (110, 110) overlaps the class at (100, 100), so the click at (115, 115)
        // selects the note on top.
        click(110, 110);
        tool("DefaultSelectionMode");
        click(115, 115);
        assertTrue(AppContext.application.getCurrentDiagramView().getSelectedPresentations()[0] instanceof INotePresentation);
        // Alignment > Send to Back, as the menu item runs it: a click there now finds the class
        TaskDispatcher.runInEDTAndWait(() -> AppContext.application.getMainWindow().getAction("ArrangeDepth%back")
                .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ArrangeDepth%back")));
        // With the note now behind, the same point selects the class.
        click(115, 115);
        assertTrue(AppContext.application.getCurrentDiagramView().getSelectedPresentations()[0] instanceof IClassifierPresentation);
        // Alignment > Align Center (Left/Center/Right group) gives one x centre, Align Middle one y centre
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        // Ctrl+A also selects the diagram frame, which is filtered out. The two remaining shapes,
        // class and note, are read by index.
        IRectPresentation[] both = java.util.Arrays.stream(AppContext.application.getCurrentDiagramView()
                .getSelectedPresentations()).filter(p -> !(p instanceof IFramePresentation)).toArray(IRectPresentation[]::new);
        alignMenuItem("Align Center");
        assertEquals(both[0].getCenterX(), both[1].getCenterX(), 0.5);
        // The y centres must still differ here, so that the Align Middle check below is not met
        // before the action runs.
        assertTrue(Math.abs(both[0].getCenterY() - both[1].getCenterY()) > 1);
        alignMenuItem("Align Middle");
        assertEquals(both[0].getCenterY(), both[1].getCenterY(), 0.5);
    }

    private static void alignMenuItem(String text) throws Exception {
        TaskDispatcher.runInEDTAndWait(() -> {
            // The Alignment menu is found by name on the menu bar, and its items are matched by
            // their visible text.
            JMenu menu = find(AppContext.application.getMainWindow().getJFrame().getJMenuBar().getSubElements(),
                    "managementview.menu.alignment");
            for (MenuElement e : menu.getPopupMenu().getSubElements()) {
                if (text.equals(((JMenuItem) e).getText())) {
                    ((JMenuItem) e).doClick(0);
                }
            }
        });
    }

    @Test
    void terminationToolEndsALifelineInSequenceDiagrams() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateStateChartDiagramFromPrjCommand());
        // The state machine palette shows no termination button, so the lookup returns null.
        assertNull(paletteButton("termination"));
        CommandDriver.runQuietly(new CreateSequenceDiagramFromPrjCommand());
        tool("CreateClassifierRoleMode");
        click(100, 60);
        final AbstractButton button = paletteButton("termination");
        assertNotNull(button);
        // Clicking the palette button on the EDT selects the termination tool.
        TaskDispatcher.runInEDTAndWait(() -> button.doClick(0));
        // on the lifeline, in the middle of its 60-wide head
        assertEquals(List.of(), click(130, 150));
        // Exactly one termination presentation must be on the diagram after the click.
        int terminations = 0;
        for (Object p : AppContext.application.getCurrentDiagramView().getDiagram().getPresentations()) {
            if (p instanceof ITerminationPresentation) {
                terminations++;
            }
        }
        assertEquals(1, terminations);
    }

    @Test
    void theTopicStylesAndTheCrudExportAreNamedInWords() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateMindMapDiagramFromPrjCommand());
        IMMTopicPresentation root = ((JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram) AppContext.application
                .getCurrentDiagramView().getDiagram()).getRoot();
        // The click and the right click both go to the centre of the mind map's root topic,
        // selecting it and opening its popup.
        click((int) root.getCenterX(), (int) root.getCenterY());
        DiagramEditingRulesTest.rightClick((int) root.getCenterX(), (int) root.getCenterY());
        final List<String> labels = new ArrayList<String>();
        TaskDispatcher.runInEDTAndWait(() -> {
            collect(MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements(), labels);
            // The topic popup is closed before the CRUD popup is built directly from the factory
            // with the popup key.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            // the popup of the CRUD editor, as its popup mode makes it
            collect(((JPopupMenu) ((unnamed.SwingPopupMenu) new unnamed.PopupMenuFactory()
                    .create(MatrixDiagramPopupMode.POPUP_KEY)).getComponent()).getSubElements(), labels);
        });
        // containsAll ignores order and extra labels; only these three texts must appear.
        assertTrue(labels.containsAll(List.of("Rounded Rectangle", "Line", "Export to Excel...")), labels.toString());
    }

    @Test
    void diagramBackgroundPopupsOfMindMapAndER() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateMindMapDiagramFromPrjCommand());
        // The right click falls on empty canvas at (500, 400), the point the floating topic is
        // expected at.
        DiagramEditingRulesTest.rightClick(500, 400);
        final AtomicReference<JMenuItem> floating = new AtomicReference<JMenuItem>();
        TaskDispatcher.runInEDTAndWait(() -> {
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (MenuElement e : popup.getSubElements()) {
                if (e instanceof JMenuItem
                        && ((JMenuItem) e).getActionCommand().startsWith("CreateFloatingMMTopic")) {
                    floating.set((JMenuItem) e);
                }
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        // the floating topic is placed where the popup was opened
        assertEquals(List.of(), CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                floating.get().doClick(0);
            }
        }));
        boolean placed = false;
        for (Object p : AppContext.application.getCurrentDiagramView().getDiagram().getPresentations()) {
            if (p instanceof IMMTopicPresentation) {
                // Passes if any topic's bounds start at x = 500, the x of the right click.
                placed |= ((IMMTopicPresentation) p).getBoundsRect().getX() == 500;
            }
        }
        assertTrue(placed);
        // Select All of an empty diagram selects nothing and reports nothing
        CommandDriver.runQuietly(new CreateERDiagramFromPrjCommand());
        CommandDriver.runQuietly(new SelectAllCommand());
    }

    @Test
    void structureTreeKeepsItsModes() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        click(110, 150);
        final UClassifier cls = (UClassifier) ((UPresentation) AppContext.application.getCurrentDiagramView()
                .getSelectedPresentations()[0]).getModel();
        // After selecting the class in the tree, the tree's selection path is the class's row,
        // which is used below.
        com.fenralia.astah.extension.EditorDriver.select(cls);
        // a right click on the class in the tree shows the tree's popup for a class
        final List<String> items = new ArrayList<String>();
        TaskDispatcher.runInEDTAndWait(() -> {
            javax.swing.JTree tree = AppContext.application.getNavigatorView().getTree();
            java.awt.Rectangle row = tree.getPathBounds(tree.getSelectionPath());
            // Aims 5 pixels into the row, at its vertical middle.
            int x = row.x + 5;
            int y = row.y + row.height / 2;
            long t = System.currentTimeMillis();
            // Only the press carries the button-3 mask and popupTrigger true; the release and
            // click follow without them, as a real right click sends them.
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, t,
                    java.awt.event.MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, java.awt.event.MouseEvent.BUTTON3));
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_RELEASED, t, 0,
                    x, y, 1, false, java.awt.event.MouseEvent.BUTTON3));
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, t, 0,
                    x, y, 1, false, java.awt.event.MouseEvent.BUTTON3));
        });
        // Read in a separate EDT task so that the popup opened by the events above is on the
        // selected path. If none opened, items stays empty and the assertion shows it.
        TaskDispatcher.runInEDTAndWait(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            if (path.length > 0) {
                for (MenuElement e : ((JPopupMenu) path[0]).getSubElements()) {
                    items.add(((JMenuItem) e).getActionCommand());
                }
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        assertTrue(items.contains("CreateAttributeFromPrj"), items.toString());
        // Ctrl+Delete in the structure tree deletes the selected element (ProjectViewMode)
        assertEquals(List.of(), CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                Component tree = AppContext.application.getNavigatorView().getTree();
                // getMenuShortcutKeyMaskEx gives the platform's menu shortcut modifier, which is
                // Ctrl on most platforms.
                tree.dispatchEvent(new java.awt.event.KeyEvent(tree, java.awt.event.KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(),
                        java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        }));
        TaskDispatcher.runInEDTAndWait(() -> { });
        // The class must be gone from the project document, not only from the tree.
        assertTrue(!TestApp.project().doc.containsEntity(cls));
    }

    /** A row of the structure tree picked, a double click below the rows opens nothing. */
    @Test
    void aDoubleClickBelowTheRowsOfTheStructureTreeOpensNothing() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        final UDiagram first = AppContext.application.getCurrentDiagramView().getDiagram();
        CommandDriver.runQuietly(new CreateSequenceDiagramFromPrjCommand());
        // The second diagram is current; the clicks below must not change that.
        final UDiagram second = AppContext.application.getCurrentDiagramView().getDiagram();
        com.fenralia.astah.extension.EditorDriver.select(first);
        TaskDispatcher.runInEDTAndWait(() -> {
            javax.swing.JTree tree = AppContext.application.getNavigatorView().getTree();
            java.awt.Rectangle row = tree.getPathBounds(tree.getSelectionPath());
            java.awt.Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
            // Twenty pixels under the last row, where no tree row lies.
            int below = last.y + last.height + 20;
            // Three gestures in turn: a single click on the selected row, a single click below the
            // rows, then a double click (click count 2) below them. Only the press of each gesture
            // carries the button mask.
            for (int[] c : new int[][] {{row.x + 5, row.y + row.height / 2, 1}, {5, below, 1}, {5, below, 2}}) {
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(),
                            id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, c[0], c[1], c[2], false,
                            MouseEvent.BUTTON1));
                }
            }
        });
        TaskDispatcher.runInEDTAndWait(() -> { });
        // The second diagram is still current, so none of the clicks opened another diagram.
        assertSame(second, AppContext.application.getCurrentDiagramView().getDiagram());
    }

    @Test
    void editMenuKeysWorkOnADiagram() throws Exception {
        newProject();
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        click(110, 150);
        // The count taken with the one class present; the later checks are relative to it.
        int shapes = presentationCount();
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        // Paste adds one presentation, undo removes it and redo brings it back.
        assertEquals(shapes + 1, presentationCount());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shapes, presentationCount());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shapes + 1, presentationCount());
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_DELETE, 0);
        // the two classes are gone, the diagram's frame stays
        assertEquals(shapes - 1, presentationCount());
    }

    private static int presentationCount() {
        return AppContext.application.getCurrentDiagramView().getDiagram().getPresentations().size();
    }

    /** A new project; the one an earlier test left is closed without saving first. */
    private static void newProject() throws Exception {
        // Starts the test application before any project is touched.
        TestApp.start();
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            // The close command is given the current project explicitly before it runs.
            close.setProject(TestApp.project());
            CommandDriver.run(close);
        }
        CommandDriver.run(new CreateNewPrjSeqCommand());
    }

    /** The showing palette button of the tool, or null. */
    private static AbstractButton paletteButton(String tool) throws Exception {
        final AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
        TaskDispatcher.runInEDTAndWait(() -> {
            // Searches every open window; if several showing buttons match, the last one found
            // wins.
            for (Window w : Window.getWindows()) {
                find(w, "diagramview.modetoolbar." + tool, found);
            }
        });
        return found.get();
    }

    private static void find(Container c, String name, AtomicReference<AbstractButton> found) {
        for (Component k : c.getComponents()) {
            // Only showing buttons count, so a palette that exists but is not on screen is not
            // returned.
            if (k instanceof AbstractButton && name.equals(k.getName()) && k.isShowing()) {
                found.set((AbstractButton) k);
            }
            if (k instanceof Container) {
                find((Container) k, name, found);
            }
        }
    }

    /**
     * Depth first. Menus are JMenuItems too, so submenu titles are gathered along with the items
     * inside them.
     */
    private static void collect(MenuElement[] elements, List<String> labels) {
        for (MenuElement e : elements) {
            Component c = e.getComponent();
            if (c instanceof JMenuItem) {
                labels.add(((JMenuItem) c).getText());
            }
            collect(e.getSubElements(), labels);
        }
    }

    /**
     * Searches only the given level, by component name, and returns null when no menu matches.
     */
    private static JMenu find(MenuElement[] elements, String name) {
        for (MenuElement e : elements) {
            if (e instanceof JMenu && name.equals(((JMenu) e).getName())) {
                return (JMenu) e;
            }
        }
        return null;
    }
}
