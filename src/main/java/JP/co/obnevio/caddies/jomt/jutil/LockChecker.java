package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a project file is locked by another program.
 */
public class LockChecker {
}
