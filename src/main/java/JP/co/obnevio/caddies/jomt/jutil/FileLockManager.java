package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Locks project files against being opened twice.
 */
public class FileLockManager {
}
