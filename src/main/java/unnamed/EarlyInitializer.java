package unnamed;

/**
 * Sets up what must exist before any other class of the program loads: the configuration of the
 * logging (read when the first logger is created) and the macOS menu bar properties.
 */
public class EarlyInitializer {

    private static boolean initialized = false;

    /** Sets the system properties; later calls do nothing. A property set by the user is kept. */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        setDefault("org.slf4j.simpleLogger.defaultLogLevel", "info");
        setDefault("org.slf4j.simpleLogger.showDateTime", "true");
        setDefault("org.slf4j.simpleLogger.dateTimeFormat", "yyyy-MM-dd HH:mm:ss.SSS");
        if (System.getProperty("os.name", "").toLowerCase().startsWith("mac")) {
            setDefault("apple.laf.useScreenMenuBar", "true");
            setDefault("apple.awt.application.name", "astah");
        }
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
