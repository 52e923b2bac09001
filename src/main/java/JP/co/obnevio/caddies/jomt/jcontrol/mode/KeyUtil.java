package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Tests of arrow key events.
 */
public class KeyUtil {
}
