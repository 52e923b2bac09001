package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Settings of the export that is running, shared with the writers it uses: the export kind
 * (10: a matrix written to an Excel workbook).
 */
public class ExportSettings {

    /** The kind of the running export. */
    public static int mode = 0;

    private ExportSettings() {
    }
}
