/*
 * Runs CompareProjectCommand and ImportXMICommand through CommandDriver, which returns the
 * messages the user was shown, and checks each case against the expected message text.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** What compare and XMI import tell the user when there is nothing to show or the file is wrong. */
class ImportCompareRulesTest {

    @Test
    void anUnchangedProjectHasNoDifferenceAndNoDialog() throws Exception {
        // The target file holds the same project that is open, so the comparison finds nothing to
        // show.
        File saved = ProjectFiles.classProject("Foo");
        CompareProjectCommand compare = new CompareProjectCommand();
        compare.setTargetFile(saved);
        assertEquals(List.of(ModelFixture.text("compare_project_no_difference_found.message")),
                CommandDriver.run(compare));
    }

    @Test
    void aFileThatIsNoProjectIsNotCompared() throws Exception {
        ProjectFiles.newClassProject("Foo");
        // The .asta extension alone does not make the file open as a project; its text content
        // makes the open fail.
        File text = new File(TestApp.tempDir(), "notes.asta");
        Files.writeString(text.toPath(), "not a project");
        CompareProjectCommand compare = new CompareProjectCommand();
        compare.setTargetFile(text);
        assertEquals(List.of(ModelFixture.text("tell_open_fail.message")), CommandDriver.run(compare));
    }

    @Test
    void aFileThatIsNoXmiIsNotImported() throws Exception {
        ProjectFiles.newClassProject("Foo");
        File text = new File(TestApp.tempDir(), "model.xml");
        Files.writeString(text.toPath(), "not XMI");
        ImportXMICommand importXmi = new ImportXMICommand();
        // Setting the field directly skips the file chooser.
        importXmi.xmiFile = text; // the file the user chose
        List messages = CommandDriver.run(importXmi);
        // contains rather than equals, since other messages may be shown alongside the read error.
        assertTrue(messages.contains(ModelFixture.text("xmi_read_error.message")), messages.toString());
    }
}
