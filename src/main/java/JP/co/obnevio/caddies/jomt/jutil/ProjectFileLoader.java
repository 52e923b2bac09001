package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Loads projects from files and prunes them for export.
 */
public class ProjectFileLoader {
}
