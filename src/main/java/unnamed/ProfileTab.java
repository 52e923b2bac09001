package unnamed;

import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the stereotype definitions of the project's profile ("jude.profiles"),
 * with buttons to add, edit and delete them.
 */
public class ProfileTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    /** Name of the profile whose definitions are listed. */
    private static final String PROFILE = "jude.profiles";

    @Override
    protected List collectItems() {
        UMLProfile profile = UMLProfileManager.instance().getProfile(PROFILE);
        return profile == null ? new ArrayList() : new ArrayList(profile.getStereotypeDefinitions());
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "AddStereotypeDefinition");
        addCommandButton("projectview.button.edit.label", "EditStereotypeDefinition");
        addCommandButton("projectview.button.delete.label", "DeleteStereotypeDefinition");
    }

    /** The first selected stereotype definition, or null. */
    public StereotypeDefinition getSelectedStereotypeDefinition() {
        return (StereotypeDefinition) getFirstSelected();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.profile.label");
    }
}
