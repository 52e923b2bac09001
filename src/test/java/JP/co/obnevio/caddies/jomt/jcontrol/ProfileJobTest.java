package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.ProfileTab;

/**
 * Job 22: the stereotype definitions of the project's profile, listed in the property view of the
 * project (Add / Delete), are kept in the project file.
 */
class ProfileJobTest {

    private static List definitions() {
        return UMLProfileManager.instance().getProfile("jude.profiles").getStereotypeDefinitions();
    }

    /** Selects the project (the root of the structure tree) and shows its profile tab. */
    private static ProfileTab showProfile() throws Exception {
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement((UModelElement) ModelAccess.getProjectModel(), null));
        return (ProfileTab) ModelFixture.showTab(ProfileTab.class);
    }

    @Test
    void definitionsAreAddedSavedAndDeleted() throws Exception {
        ModelFixture.newClassDiagram();
        ModelFixture.click(showProfile(), "projectview.button.add.label");
        assertEquals(1, definitions().size());
        StereotypeDefinition added = (StereotypeDefinition) definitions().get(0);

        File file = new File(TestApp.tempDir(), "profile.asta");
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        ModelFixture.newProject();
        assertEquals(0, definitions().size(), "a new project has none");
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        assertEquals(List.of(added.getUuid()), definitions().stream().map(d -> ((StereotypeDefinition) d).getUuid()).toList());

        ProfileTab profile = showProfile();
        assertEquals(1, profile.getTable().getRowCount());
        ModelFixture.onEdt(() -> profile.selectRow(0));
        ModelFixture.click(profile, "projectview.button.delete.label");
        assertEquals(0, definitions().size());
        assertEquals(0, profile.getTable().getRowCount());
    }
}
