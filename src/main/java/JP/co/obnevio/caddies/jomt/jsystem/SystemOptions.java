package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Options of the running system.
 */
public class SystemOptions {
}
