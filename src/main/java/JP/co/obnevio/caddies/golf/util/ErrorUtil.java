package JP.co.obnevio.caddies.golf.util;

/**
 * Error reporting helpers: writes errors to the log file of the settings folder.
 */
public class ErrorUtil {
}
