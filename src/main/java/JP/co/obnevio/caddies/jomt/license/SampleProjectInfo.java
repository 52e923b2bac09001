package JP.co.obnevio.caddies.jomt.license;

/**
 * The sample project opened on the first run: its file name (without extension) and whether it
 * is being opened now.
 */
public class SampleProjectInfo {

    /** The sample project's file name without extension. */
    public static String fileName = "Sample";

    /** True while the sample project is being opened. */
    public static boolean opening = false;
}
