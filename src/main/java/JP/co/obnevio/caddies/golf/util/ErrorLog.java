package JP.co.obnevio.caddies.golf.util;

/**
 * Collects report lines of a check and writes them to a file.
 */
public class ErrorLog {
}
