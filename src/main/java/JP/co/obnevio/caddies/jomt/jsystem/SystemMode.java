package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Modes of the running system.
 */
public class SystemMode {
}
