package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Mouse event helpers.
 */
public class MouseEventUtil {
}
