/*
 * Exercises class-shape visibility commands through ModelFixture on a freshly created class
 * diagram. Each test builds a class, selects it, then runs commands or popup items and checks the
 * shape's visibility flags. One test also saves and reopens the project. The helpers offers and
 * shown read back a popup definition and the visible feature names.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import unnamed.PopupMenuFactory;
import unnamed.SwingPopupMenu;

/**
 * The visibility items the diagram popup menus offer (and whose check state
 * DiagramPopupMode sets) run their commands: the attribute compartment of the selected class is
 * hidden by its toggle and shown again, or set by the argument; undo restores it.
 */
public class VisibilityTogglesTest {

    @Test
    void attributeCompartmentIsToggledFromTheClassMenu() throws Exception {
        ModelFixture.newClassDiagram();
        ClassifierPresentation c = ModelFixture.createClass(ModelFixture.view().getDiagram(), "A", 100, 100);
        ModelFixture.select(c);
        assertTrue(offers("AttributeDisplay", "SetAttributeVisible"));
        // The starting state is recorded, so the checks do not depend on the default visibility.
        boolean shown = c.getAllAttributeVisibility();

        // With no argument the command flips the flag, so the assertion below only checks for a
        // change.
        ModelFixture.run(new SetAttributeVisibleCommand());
        assertTrue(c.getAllAttributeVisibility() != shown);

        ModelFixture.run(new UndoCommand());
        assertTrue(c.getAllAttributeVisibility() == shown);

        SetAttributeVisibleCommand hide = new SetAttributeVisibleCommand();
        // With the argument "false" the compartment is set hidden whatever its current state.
        hide.setArgumentString("false");
        ModelFixture.run(hide);
        assertFalse(c.getAllAttributeVisibility());
    }

    /** Whether the popup definition has an item running the command. */
    private static boolean offers(String key, String command) {
        // The factory builds the popup for the key, and its Swing component is unwrapped to search
        // its items.
        JPopupMenu menu = (JPopupMenu) ((SwingPopupMenu) new PopupMenuFactory().create(key)).getComponent();
        // First pass: every AbstractButton that ModelFixture.components collects from the menu.
        for (Iterator it = ModelFixture.components(menu, AbstractButton.class).iterator(); it.hasNext();) {
            if (command.equals(((AbstractButton) it.next()).getActionCommand())) {
                return true;
            }
        }
        // Second pass over the menu's direct children. The method returns false only when neither
        // pass finds an item with this action command.
        Component[] items = menu.getComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof AbstractButton && command.equals(((AbstractButton) items[i]).getActionCommand())) {
                return true;
            }
        }
        return false;
    }

    /** Set Feature Visibility of the class popup hides one attribute and one operation of the shape; Save As and Open keep it. */
    @Test
    void singleFeaturesAreHiddenFromTheClassMenuAndKeptByTheFile() throws Exception {
        ModelFixture.newClassDiagram();
        ClassifierPresentation c = ModelFixture.createClass(ModelFixture.view().getDiagram(), "Pump", 100, 100);
        for (String name : new String[] {"a1", "a2", "a3", "op1", "op2"}) {
            // Names starting with "a" become attributes and the rest operations, giving a1, a2,
            // a3, op1 and op2 in that order.
            CreateFeatureCommand add = name.startsWith("a") ? new CreateAttributeCommand() : new CreateMethodCommand();
            add.setTargetClassifier((UClassifier) c.getModel());
            add.setFeatureName(name);
            CommandDriver.runQuietly(add);
        }
        ModelFixture.select(c);
        MindMapTest.clickInPopup("diagramview.popupmenu.class_popup", "SetFeatureVisibility", d -> {
            javax.swing.JTable rows = (javax.swing.JTable) ModelFixture.components(d, javax.swing.JTable.class).get(0);
            // Rows 1 and 4 are unchecked in column 0 on the event thread. The expected result
            // below, "a1 a3 op1 ", matches a2 and op2 being hidden.
            javax.swing.SwingUtilities.invokeAndWait(() -> { rows.setValueAt(false, 1, 0); rows.setValueAt(false, 4, 0); });
            return ModelFixture.clickButton(d, "OK");
        });
        assertEquals("a1 a3 op1 ", shown(c));
        // The project is saved to a temp file, a new project is started, and the file is opened
        // again. The first reloaded class shape must keep the same hidden features.
        java.io.File file = new java.io.File(JP.co.obnevio.caddies.jomt.TestApp.tempDir(), "features.asta");
        JP.co.obnevio.caddies.jomt.TestApp.project().doc.saveAs(file.getAbsolutePath());
        ModelFixture.newProject();
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        assertEquals("a1 a3 op1 ", shown((ClassifierPresentation) ModelFixture.entities(ClassifierPresentation.class).get(0)));
    }

    /** Set Feature Visibility cancelled from the class popup leaves the class selected. */
    @Test
    void cancelledFeatureVisibilityKeepsTheClassSelected() throws Exception {
        ModelFixture.newClassDiagram();
        ClassifierPresentation c = ModelFixture.createClass(ModelFixture.view().getDiagram(), "Valve", 100, 100);
        ModelFixture.select(c);
        MindMapTest.clickInPopup("diagramview.popupmenu.class_popup", "SetFeatureVisibility",
                d -> ModelFixture.clickButton(d, "Cancel"));
        // The selection array, viewed as a list, must equal exactly the one class, so cancelling
        // neither clears nor adds to it.
        assertEquals(java.util.List.of(c), java.util.List.of(ModelFixture.view().getSelectedPresentations()));
    }

    /** The names of the features the class shape shows. */
    private static String shown(ClassifierPresentation c) {
        StringBuilder names = new StringBuilder();
        for (Object f : ((UClassifier) c.getModel()).getFeatures()) {
            // Features are read in model order, and each visible one adds its name and a space.
            // The result keeps a trailing space and is empty when nothing is shown.
            names.append(c.isFeatureVisible((UFeature) f) ? ((UFeature) f).getNameString() + " " : "");
        }
        return names.toString();
    }
}
