package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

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
 * Job 1: the program started as its users start it, Jude.main in a JVM of its own with a new home
 * folder. It makes the settings folder, builds the main window and then stops, as
 * Jude.runApplication says, because the licence check refuses: there is no licence, or the licence
 * file is not signed by the vendor.
 */
public class JudeMainTest {

    @Test
    void startsThenStopsWithoutLicence() throws Exception {
        File home = Files.createTempDirectory("astah-main").toFile();
        Run run = runMain(home);

        assertEquals(0, run.exitCode, run.log);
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

        assertEquals(0, run.exitCode, run.log);
        assertTrue(run.log.contains("main window built"), run.log);
        assertTrue(run.log.contains("licence check refused"), run.log);
        assertTrue(!run.log.contains("licence check refused: No license"), run.log);
    }

    private static final class Run {
        int exitCode;
        String log;
    }

    /** Runs Jude.main in a new JVM with the test's class path and the given home folder. */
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
        boolean ended = p.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly().waitFor();
        }
        run.log = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        if (!ended) {
            fail("the program did not stop:\n" + run.log);
        }
        run.exitCode = p.exitValue();
        return run;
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
