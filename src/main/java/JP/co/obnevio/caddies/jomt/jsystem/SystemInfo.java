package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Facts about the running system.
 */
public class SystemInfo {
}
