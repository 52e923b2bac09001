package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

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
        assertEquals("stereotype0", added.getStereotype(), "named as new elements are, not by its uuid");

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

    /** Runs the menu item of the main window that runs the command. */
    private static void menu(String command) throws Exception {
        ModelFixture.onEdt(() -> AppContext.application.getMainWindow().getAction(command)
                .actionPerformed(new ActionEvent(AppContext.application.getMainWindow(), ActionEvent.ACTION_PERFORMED, command)));
    }

    @Test
    void editNamesADefinitionAndGivesItAnIcon() throws Exception {
        ModelFixture.newClassDiagram();
        ProfileTab profile = showProfile();
        ModelFixture.click(profile, "projectview.button.add.label");
        ModelFixture.onEdt(() -> profile.selectRow(0));
        ModelFixture.answeringDialogs(dialog -> {
            List fields = ModelFixture.components(dialog.getContentPane(), JTextField.class);
            ModelFixture.onEdt(() -> {
                ((JTextField) fields.get(0)).setText("entity");
                ((JTextField) fields.get(1)).setText("entity.png");
            });
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.click(profile, "projectview.button.edit.label"));
        StereotypeDefinition edited = (StereotypeDefinition) definitions().get(0);
        assertEquals("entity", edited.getStereotype());
        assertEquals("entity.png", edited.getIconContent());
    }

    @Test
    void stereotypeIconsOpenTheProjectsProfile() throws Exception {
        ModelFixture.newClassDiagram();
        List shown = new ArrayList();
        ModelFixture.answeringDialogs(dialog -> {
            shown.add(AppContext.application.getPropertyView().getCurrentModelTab());
            ModelFixture.onEdt(() -> dialog.setVisible(false));
            return true;
        }, () -> menu("SetStereotypeIcon"));
        assertTrue(shown.get(0) instanceof ProfileTab);
    }

    @Test
    void languageProfilesAreAddedAndRemovedFromTheMenu() throws Exception {
        ModelFixture.newClassDiagram();
        UModelElement project = (UModelElement) ModelAccess.getProjectModel();
        menu("AddLanguageProfile%c_sharp");
        assertNotNull(project.getTaggedValue("jude.profile.c_sharp"));
        menu("RemoveLanguageProfile%c_sharp");
        assertNull(project.getTaggedValue("jude.profile.c_sharp"));
    }
}
