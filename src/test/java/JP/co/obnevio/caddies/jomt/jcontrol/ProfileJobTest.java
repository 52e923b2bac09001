/*
 * Exercises the project's profile and stereotype features through the application's UI. The tests
 * add, edit, save, reload and delete stereotype definitions, give a class a custom icon, add and
 * remove a language profile from the menu, and rename stereotypes on a class with Undo and Redo.
 * definitions() reads the profile's list afresh on each call, so each check sees the state left by
 * the command just run. Dialogs are answered by ModelFixture.answeringDialogs callbacks while the
 * triggering click or command runs, and Swing edits go through ModelFixture.onEdt.
 * stereotypeRows() reads the drawn child elements of a shape rather than the model, so its checks
 * cover the redrawing as well as the stored names.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import unnamed.CommandRegistry;
import unnamed.CoordinateConverter;
import unnamed.ElementView;
import unnamed.ProfileTab;
import unnamed.StereotypeTab;

/**
 * The stereotype definitions of the project's profile, listed in the property view of the
 * project (Add / Delete), are kept in the project file.
 */
class ProfileJobTest {

    private static List definitions() {
        // The list comes from the profile manager's singleton on every call, and a new or reopened
        // project changes what it returns.
        return UMLProfileManager.instance().getProfile("jude.profiles").getStereotypeDefinitions();
    }

    /** Selects the project (the root of the structure tree) and shows its profile tab. */
    private static ProfileTab showProfile() throws Exception {
        // The project is selected as the model element with a null second argument, and only then
        // is the profile tab shown.
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement((UModelElement) ModelAccess.getProjectModel(), null));
        return (ProfileTab) ModelFixture.showTab(ProfileTab.class);
    }

    @Test
    void definitionsAreAddedSavedAndDeleted() throws Exception {
        ModelFixture.newClassDiagram();
        // Add on the project's profile tab creates one definition.
        ModelFixture.click(showProfile(), "projectview.button.add.label");
        assertEquals(1, definitions().size());
        StereotypeDefinition added = (StereotypeDefinition) definitions().get(0);
        assertEquals("stereotype0", added.getStereotype(), "named as new elements are, not by its uuid");

        File file = new File(TestApp.tempDir(), "profile.asta");
        // Saving to a temporary file, starting a new project and reopening the file checks that
        // definitions are written with the project and read back.
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        ModelFixture.newProject();
        assertEquals(0, definitions().size(), "a new project has none");
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        // Comparing uuids shows that the reloaded definition is the same one that was added.
        assertEquals(List.of(added.getUuid()), definitions().stream().map(d -> ((StereotypeDefinition) d).getUuid()).toList());

        ProfileTab profile = showProfile();
        assertEquals(1, profile.getTable().getRowCount());
        // Row 0 is selected before Delete is pressed.
        ModelFixture.onEdt(() -> profile.selectRow(0));
        ModelFixture.click(profile, "projectview.button.delete.label");
        assertEquals(0, definitions().size());
        // Delete removes the definition from the profile and its row from the tab's table.
        assertEquals(0, profile.getTable().getRowCount());
    }

    /** Runs the menu item of the main window that runs the command. */
    private static void menu(String command) throws Exception {
        // Looks up the main window's action by its command string and fires it on the EDT, with a
        // synthetic event whose source is the main window.
        ModelFixture.onEdt(() -> AppContext.application.getMainWindow().getAction(command)
                .actionPerformed(new ActionEvent(AppContext.application.getMainWindow(), ActionEvent.ACTION_PERFORMED, command)));
    }

    @Test
    void editNamesADefinitionAndGivesItAnIcon() throws Exception {
        ModelFixture.newClassDiagram();
        ProfileTab profile = showProfile();
        ModelFixture.click(profile, "projectview.button.add.label");
        ModelFixture.onEdt(() -> profile.selectRow(0));
        // In the edit dialog, the first text field takes the stereotype name and the second the
        // icon content.
        ModelFixture.answeringDialogs(dialog -> {
            List fields = ModelFixture.components(dialog.getContentPane(), JTextField.class);
            ModelFixture.onEdt(() -> {
                ((JTextField) fields.get(0)).setText("entity");
                ((JTextField) fields.get(1)).setText("entity.png");
            });
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.click(profile, "projectview.button.edit.label"));
        // Both edited values are read back from the stored definition.
        StereotypeDefinition edited = (StereotypeDefinition) definitions().get(0);
        assertEquals("entity", edited.getStereotype());
        assertEquals("entity.png", edited.getIconContent());
    }

    /**
     * A class with the stereotype of a definition with an icon: popup > Notation > Custom Icon...
     * lists the definition with its picture; OK draws the class as the picture.
     */
    @Test
    void customIconDrawsTheClassAsItsDefinitionsPicture() throws Exception {
        ClassifierPresentation robot = ModelFixture.createClass(ModelFixture.newClassDiagram(), "Robot", 50, 50);
        // A 16 by 16 solid red PNG in the temporary directory serves as the definition's picture.
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 16, 16);
        File picture = new File(TestApp.tempDir(), "robot.png");
        ImageIO.write(red, "png", picture);
        StereotypeDefinition definition = new StereotypeDefinition();
        definition.setStereotype("robot");
        definition.setIconContent(picture.getPath());
        EntityStore doc = TestApp.project().doc;
        ModelFixture.onEdt(() -> {
            doc.beginTransaction();
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(robot.getModel())).addStereotype("robot");
            UMLProfileManager.instance().getProfile("jude.profiles").addStereotypeDefinition(definition);
            doc.endTransaction();
        });
        ModelFixture.select(robot);
        List pictures = new ArrayList();
        ModelFixture.answeringDialogs(dialog -> {
            JList list = (JList) ModelFixture.components(dialog.getContentPane(), JList.class).get(0);
            ModelFixture.onEdt(() -> {
                list.setSelectedIndex(0);
                // The list's renderer is asked directly for the definition's cell, so the icon it
                // would show is captured without painting the list.
                pictures.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, definition, 0, false, false)).getIcon());
            });
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.run(CommandRegistry.getCommand("SetCustomIcon")));
        assertNotNull(pictures.get(0));
        assertEquals(IJomtPresentation.NOTATION_CUSTOM_ICON, robot.getNotationType());
        // The canvas is painted into a 400 by 300 image, so the class's pixels can be read.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ModelFixture.onEdt(() -> ModelFixture.view().getCanvas().paint(image.getGraphics()));
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // The class's centre is converted from model to view coordinates. With alpha masked off,
        // the pixel there must be pure red, so the picture is drawn where the class is.
        assertEquals(0xff0000, image.getRGB((int) c.toViewX(robot.getCenterX()), (int) c.toViewY(robot.getCenterY())) & 0xffffff);
    }

    /** With a class selected on the diagram, Stereotype Icons... still opens the project's profile. */
    @Test
    void stereotypeIconsOpenTheProjectsProfileWithAClassSelected() throws Exception {
        ModelFixture.select(ModelFixture.createClass(ModelFixture.newClassDiagram(), "Robot", 50, 50));
        List shown = new ArrayList();
        ModelFixture.answeringDialogs(dialog -> {
            // The property view's current tab is recorded while the dialog is open. The dialog is
            // then hidden, and true is returned for it.
            shown.add(AppContext.application.getPropertyView().getCurrentModelTab());
            ModelFixture.onEdt(() -> dialog.setVisible(false));
            return true;
        }, () -> menu("SetStereotypeIcon"));
        assertTrue(shown.get(0) instanceof ProfileTab, String.valueOf(shown.get(0)));
    }

    @Test
    void languageProfilesAreAddedAndRemovedFromTheMenu() throws Exception {
        ModelFixture.newClassDiagram();
        UModelElement project = (UModelElement) ModelAccess.getProjectModel();
        // The part after % names the language, and the profile is recorded on the project as the
        // jude.profile.c_sharp tagged value.
        menu("AddLanguageProfile%c_sharp");
        assertNotNull(project.getTaggedValue("jude.profile.c_sharp"));
        menu("RemoveLanguageProfile%c_sharp");
        assertNull(project.getTaggedValue("jude.profile.c_sharp"));
    }

    /** Stereotype tab: a class's second stereotype renamed "two" shows «two» on the shape at once; Undo, «stereotype» again. */
    @Test
    void renamingTheSecondStereotypeRedrawsTheShape() throws Exception {
        ClassifierPresentation foo = ModelFixture.createClass(ModelFixture.newClassDiagram(), "Foo", 50, 50);
        renameSecondStereotype(foo, "two");
        // A new stereotype's default name is stereotype, so only the renamed second row changes.
        assertEquals(List.of("<<stereotype>>", "<<two>>"), stereotypeRows(foo));
        ModelFixture.run(new UndoCommand());
        assertEquals(List.of("<<stereotype>>", "<<stereotype>>"), stereotypeRows(foo));
    }

    /** The same on a class whose fill colour the user set (Set Color): «three» at once, Undo/Redo, and the colour stays. */
    @Test
    void renamingTheSecondStereotypeRedrawsAColouredShape() throws Exception {
        ClassifierPresentation foo = ModelFixture.createClass(ModelFixture.newClassDiagram(), "Foo", 50, 50);
        ModelFixture.select(foo);
        SetColorCommand colour = new SetColorCommand();
        colour.setArgumentString("#ff0000");
        ModelFixture.run(colour);
        renameSecondStereotype(foo, "three");
        assertEquals(List.of("<<stereotype>>", "<<three>>"), stereotypeRows(foo));
        ModelFixture.run(new UndoCommand());
        assertEquals(List.of("<<stereotype>>", "<<stereotype>>"), stereotypeRows(foo));
        ModelFixture.run(new RedoCommand());
        assertEquals(List.of("<<stereotype>>", "<<three>>"), stereotypeRows(foo));
        // The fill colour set before the rename survives both Undo and Redo.
        assertEquals("#ff0000", foo.getBodyColor().toString());
    }

    /** Stereotype tab: a class's stereotype renamed long widens the class at once to fit «…»; Undo/Redo, the old/new width. */
    @Test
    void renamingAStereotypeLongWidensTheClass() throws Exception {
        ClassifierPresentation foo = ModelFixture.createClass(ModelFixture.newClassDiagram(), "Foo", 50, 50);
        renameSecondStereotype(foo, "averyveryverylongstereotype");
        // After the rename, and again after Undo and after Redo, the class's width must equal the
        // width computed for its current content.
        assertEquals(foo.getDefaultWidth(), foo.getWidth());
        ModelFixture.run(new UndoCommand());
        assertEquals(foo.getDefaultWidth(), foo.getWidth());
        ModelFixture.run(new RedoCommand());
        assertEquals(foo.getDefaultWidth(), foo.getWidth());
    }

    /**
     * Stereotype tab: a class near the frame's edge given a stereotype (the class widens), renamed long, then
     * Undo of the rename: the diagram's frame still holds the class.
     */
    @Test
    void undoOfAStereotypeRenameLeavesTheFrameAroundTheClass() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        // The class sits at 300, 200, near the frame's edge, so widening it can carry it past the
        // frame.
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 300, 200);
        ModelFixture.select(foo);
        StereotypeTab tab = (StereotypeTab) ModelFixture.showTab(StereotypeTab.class);
        ModelFixture.click(tab, "projectview.button.add.label");
        JList list = (JList) ModelFixture.components(tab, JList.class).get(0);
        ModelFixture.onEdt(() -> list.setSelectedIndex(0));
        ModelFixture.answeringDialogs(dialog -> {
            JTextField field = (JTextField) ModelFixture.components(dialog.getContentPane(), JTextField.class).get(0);
            ModelFixture.onEdt(() -> field.setText("aVeryLongStereotypeName"));
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.click(tab, "projectview.button.edit.label"));
        ModelFixture.run(new UndoCommand());
        // The first frame presentation found on the diagram is the one checked.
        IFramePresentation frame = (IFramePresentation) diagram.getPresentations().stream()
                .filter(p -> p instanceof IFramePresentation).findFirst().get();
        assertTrue(frame.getRect().contains(foo.getRect()), frame.getRect() + " holds " + foo.getRect());
    }

    /** Stereotype tab of the selected class: Add twice, then Edit the second row to the name. */
    private static void renameSecondStereotype(ClassifierPresentation foo, String name) throws Exception {
        ModelFixture.select(foo);
        StereotypeTab tab = (StereotypeTab) ModelFixture.showTab(StereotypeTab.class);
        ModelFixture.click(tab, "projectview.button.add.label");
        ModelFixture.click(tab, "projectview.button.add.label");
        JList list = (JList) ModelFixture.components(tab, JList.class).get(0);
        // The second row, index 1, is selected, so Edit renames only the second stereotype.
        ModelFixture.onEdt(() -> list.setSelectedIndex(1));
        ModelFixture.answeringDialogs(dialog -> {
            JTextField field = (JTextField) ModelFixture.components(dialog.getContentPane(), JTextField.class).get(0);
            ModelFixture.onEdt(() -> field.setText(name));
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.click(tab, "projectview.button.edit.label"));
    }

    /** The «» rows the shape of the presentation draws. */
    private static List stereotypeRows(Object presentation) {
        List rows = new ArrayList();
        // The diagram view's children are searched for the element view whose holder is a
        // PresentationHolder for this presentation, matched by identity.
        for (Object v : AppContext.application.getCurrentDiagramView().getDiagramViewElement().getChildren()) {
            if (v instanceof ElementView && ((ElementView) v).getHolder() instanceof PresentationHolder
                    && ((PresentationHolder) ((ElementView) v).getHolder()).getPresentation() == presentation) {
                for (Object c : ((ElementView) v).getChildren()) {
                    // String.valueOf turns a null text into null, which does not start with <<, so
                    // text-less elements are skipped.
                    if (c instanceof PresentationElement && String.valueOf(((PresentationElement) c).getText()).startsWith("<<")) {
                        rows.add(((PresentationElement) c).getText());
                    }
                }
            }
        }
        return rows;
    }
}
