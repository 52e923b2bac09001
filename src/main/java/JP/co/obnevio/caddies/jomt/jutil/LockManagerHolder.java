package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a project file is locked before it is saved.
 */
public class LockManagerHolder {
}
