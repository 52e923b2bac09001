package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 28: the command-line export, run as JudeCommandRunner runs it once the program has started
 * in batch mode (the start itself ends at the licence check without a licence, so the tests begin
 * behind it, in the started program).
 */
class JudeCommandRunnerTest {

    private final JudeCommandRunner runner = new JudeCommandRunner();

    @BeforeEach
    void batchMode() {
        AppContext.setBatchMode(true);
    }

    @AfterEach
    void windowMode() {
        AppContext.setBatchMode(false);
    }

    @Test
    void exportsTheImagesOfAllDiagrams() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File out = TestApp.tempDir();

        int status = runner.export(new String[] {"-image", "-f", project.getPath(), "-o", out.getPath()});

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

        assertEquals(0, runner.export(new String[] {"-struct", "-f", project.getPath(), "-o", xmi.getPath()}));
        assertEquals(0, runner.export(new String[] {"-presentation", "-f", project.getPath(), "-o", out.getPath()}));

        assertTrue(new String(Files.readAllBytes(xmi.toPath()), "UTF-8").contains("<XMI"));
        String csv = new String(Files.readAllBytes(
                new File(new File(out, project.getName()), "Class Diagram0.csv").toPath()), "UTF-8");
        assertTrue(csv.contains("Invoice"), csv);
    }

    @Test
    void runsAScriptWithTheApiAndFailsWithIt() throws Exception {
        File project = ProjectFiles.classProject("Customer");
        File script = new File(TestApp.tempDir(), "name.js");
        Files.write(script.toPath(), ("java.lang.System.setProperty('r5.script.project',"
                + " astah.getProjectAccessor().getProject().getName());").getBytes("UTF-8"));

        assertEquals(0, runner.export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
        assertEquals("Customer.asta", System.getProperty("r5.script.project"));

        // a script that fails makes the run fail
        Files.write(script.toPath(), "astah.noSuchMethod();".getBytes("UTF-8"));
        assertEquals(2, runner.export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
    }

    @Test
    void refusesWrongArguments() throws Exception {
        TestApp.start();
        File missing = new File(TestApp.tempDir(), "missing.asta");

        assertEquals(1, runner.export(new String[] {"-image", "-f", missing.getPath(), "-o", "out"}));
        assertEquals(1, runner.export(new String[] {"-image", "-o", "out"}));
    }
}
