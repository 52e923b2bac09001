package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Key event helpers.
 */
public class KeyEventUtil {
}
