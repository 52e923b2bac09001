package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The program started as its users start it, Jude.main in a JVM of its own with a new home
 * folder. It makes the settings folder, builds the main window and then refuses to go on, because
 * the licence check refuses: there is no licence, or the licence file is not signed by the vendor.
 * The refusal is shown in a modal message and the program waits for the user to read it before it
 * ends (Jude.runApplication), so the test ends the program itself.
 */
public class JudeMainTest {

    @Test
    void startsThenStopsWithoutLicence() throws Exception {
        File home = Files.createTempDirectory("astah-main").toFile();
        Run run = runMain(home);

        assertTrue(run.waitedForUser || GraphicsEnvironment.isHeadless(), run.log);
        assertTrue(new File(home, ".astah/professional").isDirectory(), "settings folder");
        assertTrue(run.log.contains("main window built"), run.log);
        assertTrue(run.log.contains("licence check refused: No license"), run.log);
    }

    @Test
    void refusesLicenceFileWithoutVendorSignature() throws Exception {
        File home = Files.createTempDirectory("astah-main").toFile();
        File folder = new File(home, ".astah/professional");
        folder.mkdirs();
        String licence = "<license><product name=\"astah_professional\"><RELEASE>2000/01/01</RELEASE></product>"
                + "<user product=\"astah_professional\"><USER_LICENSE_NO>1</USER_LICENSE_NO>"
                + "<USER_RUN_FROM>2000/01/01</USER_RUN_FROM><USER_RUN_TO>2999/12/31</USER_RUN_TO></user>"
                + "<signature>AAAA</signature></license>";
        Files.write(new File(folder, "astah_professional_license.xml").toPath(),
                licence.getBytes(StandardCharsets.UTF_8));

        Run run = runMain(home);

        assertTrue(run.waitedForUser || GraphicsEnvironment.isHeadless(), run.log);
        assertTrue(run.log.contains("main window built"), run.log);
        assertTrue(run.log.contains("licence check refused"), run.log);
        assertTrue(!run.log.contains("licence check refused: No license"), run.log);
    }

    private static final class Run {
        /** The program was still running (showing the refusal) a while after refusing. */
        boolean waitedForUser;
        String log;
    }

    /**
     * Runs Jude.main in a new JVM with the test's class path and the given home folder until it
     * refuses the licence; then checks that it waits (the modal message; without a display the
     * message is only logged and the program ends) and ends it.
     */
    private static Run runMain(File home) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Duser.home=" + home.getAbsolutePath());
        command.add("-cp");
        command.add(classPath());
        command.add(Jude.class.getName());
        File out = new File(home, "out.log");
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        Run run = new Run();
        try {
            long end = System.currentTimeMillis() + 180000;
            while (p.isAlive() && !read(out).contains("licence check refused")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            if (read(out).contains("licence check refused")) {
                run.waitedForUser = !p.waitFor(3, TimeUnit.SECONDS);
            }
        } finally {
            p.destroyForcibly().waitFor();
        }
        run.log = read(out);
        if (!run.log.contains("licence check refused")) {
            fail("the program did not refuse the licence:\n" + run.log);
        }
        return run;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The class path of this JVM, with the entries of the class loader that loaded the tests. */
    public static String classPath() {
        Set<String> entries = new LinkedHashSet<String>();
        for (ClassLoader l = JudeMainTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    if ("file".equals(u.getProtocol())) {
                        try {
                            entries.add(new File(u.toURI()).getAbsolutePath());
                        } catch (URISyntaxException e) {
                            entries.add(u.getPath());
                        }
                    }
                }
            }
        }
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (e.length() > 0) {
                entries.add(e);
            }
        }
        return String.join(File.pathSeparator, entries);
    }
}
