package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import unnamed.PopupMenuFactory;
import unnamed.SwingPopupMenu;

/**
 * Job 15: the visibility items the diagram popup menus offer (and whose check state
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
        boolean shown = c.getAllAttributeVisibility();

        ModelFixture.run(new SetAttributeVisibleCommand());
        assertTrue(c.getAllAttributeVisibility() != shown);

        ModelFixture.run(new UndoCommand());
        assertTrue(c.getAllAttributeVisibility() == shown);

        SetAttributeVisibleCommand hide = new SetAttributeVisibleCommand();
        hide.setArgumentString("false");
        ModelFixture.run(hide);
        assertFalse(c.getAllAttributeVisibility());
    }

    /** Whether the popup definition has an item running the command. */
    private static boolean offers(String key, String command) {
        JPopupMenu menu = (JPopupMenu) ((SwingPopupMenu) new PopupMenuFactory().create(key)).getComponent();
        for (Iterator it = ModelFixture.components(menu, AbstractButton.class).iterator(); it.hasNext();) {
            if (command.equals(((AbstractButton) it.next()).getActionCommand())) {
                return true;
            }
        }
        Component[] items = menu.getComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof AbstractButton && command.equals(((AbstractButton) items[i]).getActionCommand())) {
                return true;
            }
        }
        return false;
    }
}
