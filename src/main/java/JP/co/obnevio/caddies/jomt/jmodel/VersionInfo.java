package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * One entry of the product version list (title, number, date, whether it is newer).
 */
public class VersionInfo {
}
