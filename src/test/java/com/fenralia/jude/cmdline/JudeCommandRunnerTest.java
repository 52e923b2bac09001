package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CompareDialog;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 28: the command-line export, run as JudeCommandRunner runs it once the program has started
 * in batch mode (the start itself ends at the licence check without a licence, so the tests begin
 * behind it, in the started program). The difference of two projects is shown in the compare
 * window, and the run ends when the user closes it.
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
    void exportsTheImagesOfAllDiagrams() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File out = TestApp.tempDir();

        int status = export(new String[] {"-image", "-f", project.getPath(), "-o", out.getPath()});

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
        Files.write(script.toPath(), ("java.lang.System.setProperty('r5.script.project',"
                + " astah.getProjectAccessor().getProject().getName());").getBytes("UTF-8"));

        assertEquals(0, export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
        assertEquals("Customer.asta", System.getProperty("r5.script.project"));

        // a script that fails makes the run fail
        Files.write(script.toPath(), "astah.noSuchMethod();".getBytes("UTF-8"));
        assertEquals(2, export(new String[] {"-js", script.getPath(), "-f", project.getPath()}));
    }

    @Test
    void showsTheDifferenceOfTwoProjectsUntilItIsClosed() throws Exception {
        File project = ProjectFiles.classProject("Order");
        File other = ProjectFiles.classProject("Invoice");
        FutureTask<Integer> run = new FutureTask<Integer>(
                () -> export(new String[] {"-diff", project.getPath(), other.getPath()}));
        new Thread(run).start();

        CompareDialog shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof CompareDialog && w.isShowing()) {
                    shown = (CompareDialog) w;
                }
            }
        }
        assertNotNull(shown);
        SwingUtilities.invokeAndWait(shown::dispose);
        assertEquals(0, run.get(30, TimeUnit.SECONDS));
    }

    @Test
    void refusesWrongArguments() throws Exception {
        TestApp.start();
        File missing = new File(TestApp.tempDir(), "missing.asta");

        assertEquals(1, export(new String[] {"-image", "-f", missing.getPath(), "-o", "out"}));
        assertEquals(1, export(new String[] {"-image", "-o", "out"}));
    }
}
