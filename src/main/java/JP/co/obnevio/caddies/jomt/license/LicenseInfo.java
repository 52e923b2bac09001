package JP.co.obnevio.caddies.jomt.license;

/**
 * Facts about the licence shown on the welcome page: whether the welcome page is being opened and
 * the page file it opens.
 */
public class LicenseInfo {

    /** True while the welcome page is being opened. */
    public static boolean welcomeOpening = false;

    /** The file name of the welcome page, relative to the installation. */
    public static String welcomeFilePath = "welcome.html";
}
