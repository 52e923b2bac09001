/*
 * Tests that model validation accepts a new class diagram and a mind map with topics. It also
 * tests that the check-all command, driven through its dialogs, gives two classes distinct ids
 * after one was given the other's id. Each test builds its model with commands, then calls
 * validate to judge the result.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Tools > Check Model finds and corrects an invalid model. */
class ModelCheckJobTest {

    /**
     * Runs a new validation command through the fixture and returns its verdict, so each call
     * checks the model as it stands at that moment.
     */
    private static boolean validate() throws Exception {
        ModelValidationCommand validation = new ModelValidationCommand();
        ModelFixture.run(validation);
        return validation.isValid();
    }

    @Test
    void checkCorrectsDuplicatedIds() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier foo = (UClassifier) ModelFixture.createClass(diagram, "Foo", 50, 50).getModel();
        UClassifier bar = (UClassifier) ModelFixture.createClass(diagram, "Bar", 250, 50).getModel();
        assertTrue(validate(), "a new project with a class diagram is valid");

        EntityStore store = TestApp.project().doc;
        // The id is overwritten inside a store transaction so that bar and foo share one id, which
        // makes the next validation fail.
        store.beginTransaction();
        bar.setId(foo.getId());
        store.endTransaction();
        assertFalse(validate());

        // Labels are read from Swing's UIManager, so the scripted answers use the same button
        // texts as the option panes.
        String yes = UIManager.getString("OptionPane.yesButtonText");
        String ok = UIManager.getString("OptionPane.okButtonText");
        // The fixture gets the labels yes then ok and a count of three while the check command
        // runs, and nulls are dropped from the returned texts before comparing.
        List asked = ModelFixture.answeringDialogs(new String[] { yes, ok }, 3,
                () -> ModelFixture.run(new CheckAllInvalidModelCommand()));
        // asks to check, then to correct, then tells the correction succeeded
        assertEquals(List.of(ModelFixture.text("ask_check_model.message"), ModelFixture.text("ask_continue_check_model.message"),
                ModelFixture.text("success_correct_model.message")), asked.stream().filter(text -> text != null).toList());
        // After correction the two ids must differ and the model must validate again.
        assertNotEquals(foo.getId(), bar.getId());
        assertTrue(validate());
    }

    /** A mind map's edges are drawn from their topics: a map of several topics is valid. */
    @Test
    void mindMapWithTopicsIsValid() throws Exception {
        CommandDriver.newProject();
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        CommandDriver.runQuietly(map);
        // With the root selected, two topic commands and one brother-topic command run, giving a
        // map of several topics.
        CommandDriver.select(((UMindMapDiagram) map.getCreatedDiagram()).getRoot());
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        CommandDriver.runQuietly(new CreateMMBrotherTopicCommand());
        assertTrue(validate());
    }
}
