package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jview.CompareDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Tools > Compare Project shows the differences with a project file and exports them. */
class CompareProjectJobTest {

    @Test
    void comparesWithTheSavedProjectAndExportsTheDifference() throws Exception {
        File saved = ProjectFiles.classProject("Foo");
        ModelFixture.createClass(ModelFixture.view().getDiagram(), "Bar", 250, 50);

        // the user chooses the project file, clicks Export..., names the text file, does not open
        // it, and closes the dialog
        File text = new File(TestApp.tempDir(), "difference");
        String no = UIManager.getString("OptionPane.noButtonText");
        AtomicInteger choosers = new AtomicInteger();
        AtomicBoolean exported = new AtomicBoolean();
        ModelFixture.answeringDialogs(dialog -> {
            if (ModelFixture.chooseFile(dialog, choosers.getAndIncrement() == 0 ? saved : text)) {
                return true;
            }
            if (dialog instanceof CompareDialog) {
                // answered (false) only once it is closed
                if (!exported.getAndSet(true)) {
                    ModelFixture.clickButton(dialog, "Export...");
                } else if (new File(text + ".txt").exists()) {
                    ModelFixture.clickButton(dialog, "OK");
                }
                return false;
            }
            return ModelFixture.clickButton(dialog, no);
        }, () -> ModelFixture.run(new CompareProjectCommand()));

        // Bar is in the project, not in the file
        assertEquals("-\tClass\tBar\r\n", Files.readString(new File(text + ".txt").toPath()));
    }

    /** Errors after a compare (here one that finds no difference) are reported again. */
    @Test
    void errorsAreReportedAgainAfterACompare() throws Exception {
        File saved = ProjectFiles.classProject("Foo");
        String ok = UIManager.getString("OptionPane.okButtonText");
        ModelFixture.answeringDialogs(dialog -> ModelFixture.chooseFile(dialog, saved)
                || ModelFixture.clickButton(dialog, ok), () -> ModelFixture.run(new CompareProjectCommand()));
        assertTrue(ErrorUtil.reportEnabled);
    }
}
