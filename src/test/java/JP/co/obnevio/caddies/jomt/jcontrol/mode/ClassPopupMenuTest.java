package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static com.fenralia.astah.extension.EditorDriver.click;
import static com.fenralia.astah.extension.EditorDriver.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.HyperlinkInfoDialog;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * The popup menu of a class (right click in the class diagram editor): its submenus carry labels
 * rather than their definition keys, its hyperlink item opens the hyperlink dialog, and the
 * "Delete Attribute/Operation" submenu lists the class's features; choosing the attribute there
 * deletes it from the model.
 */
public class ClassPopupMenuTest {

    @Test
    void classPopupItemsRunTheirCommands() throws Exception {
        TestApp.start();
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(TestApp.project());
            CommandDriver.run(close);
        }
        CommandDriver.run(new CreateNewPrjSeqCommand());
        CommandDriver.runQuietly(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        click(110, 150);
        UClassifier cls = (UClassifier) ((UPresentation) AppContext.application.getCurrentDiagramView()
                .getSelectedPresentations()[0]).getModel();
        CommandDriver.runQuietly(new CreateAttributeCommand());
        click(110, 150);
        CommandDriver.runQuietly(new CreateMethodCommand());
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
            JMenu delete = find(popup.getSubElements(), "diagramview.popupmenu.delete_element_for_class");
            JMenu attributes = delete == null ? null
                    : find(delete.getPopupMenu().getSubElements(), "diagramview.popupmenu.delete_attribute");
            for (MenuElement e : popup.getSubElements()) {
                if (e instanceof JMenuItem && "HyperlinkInfoFromDgm".equals(((JMenuItem) e).getActionCommand())) {
                    hyperlink.set((JMenuItem) e);
                }
            }
            if (attributes != null && attributes.getItemCount() == 1) {
                attribute.set(attributes.getItem(0));
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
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
            dialog.set(d);
            d.dispose();
        });
        assertNotNull(dialog.get());
        assertNotNull(attribute.get(), labels.toString());
        assertEquals("DeleteFromModel%attribute0", attribute.get().getActionCommand());
        CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                attribute.get().doClick(0);
            }
        });
        TaskDispatcher.runInEDTAndWait(() -> { });
        assertEquals(0, cls.getStructuralFeatures().size());
        assertEquals(1, cls.getBehavioralFeatures().size());
    }

    private static void collect(MenuElement[] elements, List<String> labels) {
        for (MenuElement e : elements) {
            Component c = e.getComponent();
            if (c instanceof JMenuItem) {
                labels.add(((JMenuItem) c).getText());
            }
            collect(e.getSubElements(), labels);
        }
    }

    private static JMenu find(MenuElement[] elements, String name) {
        for (MenuElement e : elements) {
            if (e instanceof JMenu && name.equals(((JMenu) e).getName())) {
                return (JMenu) e;
            }
        }
        return null;
    }
}
