package JP.co.obnevio.caddies.jomt.license;

/**
 * Where licence files are looked for besides the settings folder: the installation directory,
 * set by programs that run the tool through its API.
 */
public class LicenseSettings {

    private static String installDirectory;

    /** The installation directory (ends with a separator), or null when not set. */
    public static synchronized String getInstallDirectory() {
        return installDirectory;
    }

    public static synchronized void setInstallDirectory(String dir) {
        installDirectory = dir;
    }
}
