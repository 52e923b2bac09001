package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * One entry of the product version list: its title, version number and date, and whether it is
 * newer than the running program.
 */
public class VersionInfo {

    private final String title;

    private final String version;

    private final String date;

    private final boolean newer;

    public VersionInfo(String title, String version, String date, boolean newer) {
        this.title = title;
        this.version = version;
        this.date = date;
        this.newer = newer;
    }

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }
}
