package JP.co.obnevio.caddies.tools.judedoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Job 29: the HTML documentation of a project file, written by JudeDoc.main with its default
 * doclet. Inside the running program the end of the run is a SecurityException (on its own it
 * ends the virtual machine); a project file it cannot read is reported as an error and nothing is
 * written.
 */
class JudeDocTest {

    @Test
    void writesTheHtmlDocumentationOfAProjectFile() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File out = TestApp.tempDir();
        Project open = TestApp.project();
        try {
            assertThrows(SecurityException.class,
                    () -> JudeDoc.main(new String[] {"-d", out.getPath(), project.getPath()}));
        } finally {
            AppContext.ProjectHolder.setCurrentProject(open);
        }

        String index = new String(Files.readAllBytes(new File(out, "index.html").toPath()), "UTF-8");
        assertTrue(index.contains("Order"), index);
        String page = new String(Files.readAllBytes(new File(out, "Order.html").toPath()), "UTF-8");
        assertTrue(page.contains("Order"), page);
    }

    @Test
    void endsWithAnErrorForAProjectFileItCannotRead() throws Exception {
        TestApp.start();
        File out = TestApp.tempDir();
        int errors = Res.errors;

        assertThrows(SecurityException.class, () -> JudeDoc.main(
                new String[] {"-d", out.getPath(), new File(out, "missing.asta").getPath()}));

        assertEquals(errors + 1, Res.errors);
        assertFalse(new File(out, "index.html").exists());
    }
}
