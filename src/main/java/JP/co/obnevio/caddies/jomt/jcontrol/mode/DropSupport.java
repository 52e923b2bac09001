package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Helpers for drops of files.
 */
public class DropSupport {
}
