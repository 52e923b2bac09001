package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The command-line export, run as JudeCommandRunner runs it once the program has started
 * in batch mode (the start itself ends at the licence check without a licence, so the tests begin
 * behind it, in the started program). The difference of two projects is written as the output;
 * wrong arguments end with status 1, a diagram that gives no image with status 2.
 */
class JudeCommandRunnerTest {

    /**
     * Runs the export in batch mode, as the command line runs it (the project files are made in
     * the window before; the program, shared by the tests, goes back to the window after).
     */
    private static int export(String... args) throws Exception {
        AppContext.setBatchMode(true);
        try {
            return new JudeCommandRunner().export(args);
        } finally {
            AppContext.setBatchMode(false);
        }
    }

    @Test
    void exportsTheImagesOfTheClassDiagrams() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File out = TestApp.tempDir();

        int status = export(new String[] {"-image", "cl", "-f", project.getPath(), "-o", out.getPath()});

        assertEquals(0, status);
        File png = new File(new File(out, project.getName()), "Class Diagram0.png");
        BufferedImage image = ImageIO.read(png);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }

    @Test
    void exportsTheStructureAndThePresentations() throws Exception {
        File project = ProjectFiles.classProject("Invoice");
        File out = TestApp.tempDir();
        File xmi = new File(out, "structure.xml");

        assertEquals(0, export(new String[] {"-struct", "-f", project.getPath(), "-o", xmi.getPath()}));
        assertEquals(0, export(new String[] {"-presentation", "-f", project.getPath(), "-o", out.getPath()}));

        assertTrue(new String(Files.readAllBytes(xmi.toPath()), "UTF-8").contains("<XMI"));
        String csv = new String(Files.readAllBytes(
                new File(new File(out, project.getName()), "Class Diagram0.csv").toPath()), "UTF-8");
        assertTrue(csv.contains("Invoice"), csv);
    }

    @Test
    void runsAScriptWithTheApiAndFailsWithIt() throws Exception {
        File project = ProjectFiles.classProject("Customer");
        File script = new File(TestApp.tempDir(), "name.js");
        Files.write(script.toPath(), ("java.lang.System.setProperty('test.script.project',"
                + " astah.getProjectAccessor().getProject().getName());").getBytes("UTF-8"));

        assertEquals(0, export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
        assertEquals("Customer.asta", System.getProperty("test.script.project"));

        // a script that fails makes the run fail
        Files.write(script.toPath(), "astah.noSuchMethod();".getBytes("UTF-8"));
        assertEquals(2, export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
    }

    @Test
    void writesTheDifferenceOfTwoProjects() throws Exception {
        File project = ProjectFiles.classProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        BasicModelEditor editor = accessor.getModelEditorFactory().getBasicModelEditor();
        accessor.getTransactionManager().beginTransaction();
        IAttribute total = editor.createAttribute(editor.createClass(accessor.getProject(), "Customer"), "total", "int");
        accessor.getTransactionManager().endTransaction();
        TestApp.project().doc.saveAs(project.getPath());
        accessor.getTransactionManager().beginTransaction();
        editor.createClass(accessor.getProject(), "Item");
        total.setName("amount");
        accessor.getTransactionManager().endTransaction();
        File later = new File(TestApp.tempDir(), "Order.asta");
        TestApp.project().doc.saveAs(later.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // no window waits for a user
            assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(60),
                    () -> export(new String[] {"-diff", project.getPath(), later.getPath()})));
        } finally {
            System.setOut(console);
        }

        // the project model is named after its file, which is no difference; a renamed attribute
        // marks its class as edited
        assertEquals("*\tClass\tCustomer\r\n+\tClass\tItem\r\n", out.toString("UTF-8"));
    }

    @Test
    void refusesWrongArguments() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File missing = new File(TestApp.tempDir(), "missing.asta");

        assertEquals(1, export(new String[] {"-image", "-f", missing.getPath(), "-o", "out"}));
        assertEquals(1, export(new String[] {"-image", "-o", "out"}));
        assertEquals(1, export(new String[] {"-image", "-f", project.getPath()}));
        assertEquals(1, export(new String[] {"-diff", project.getPath()}));
    }

    @Test
    void failsOnAnEmptyDiagramWithoutWritingAnImage() throws Exception {
        File project = ProjectFiles.classProject("Order");
        TestApp.run(new CreateClassDiagramFromPrjCommand());
        TestApp.project().doc.saveAs(project.getPath());
        File out = TestApp.tempDir();

        assertEquals(2, export(new String[] {"-image", "-f", project.getPath(), "-o", out.getPath()}));
        assertTrue(new File(new File(out, project.getName()), "Class Diagram0.png").isFile());
        assertFalse(new File(new File(out, project.getName()), "Class Diagram1.png").exists());
    }
}
