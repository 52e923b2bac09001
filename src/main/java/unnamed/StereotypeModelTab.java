package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;

import javax.swing.JButton;

/**
 * Base property tab of a stereotype (namespace, name, definition), with a button that edits the
 * profile's definition of the stereotype.
 */
public class StereotypeModelTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        JButton edit = new JButton(getResourceString("projectview.button.edit.label"));
        edit.addActionListener(new CommandAction("EditStereotypeDefinition"));
        add(edit, BorderLayout.SOUTH);
    }

    /** The profile's definition of the shown stereotype (looked up by its name), or null. */
    public StereotypeDefinition getStereotypeDefinition() {
        if (!(model instanceof UStereotype)) {
            return null;
        }
        return UMLProfileManager.instance().getStereotypeDefinition(model.getNameString());
    }
}
