package JP.co.obnevio.caddies.golf.util;

/**
 * Runs a long command with a progress dialog over a parent component.
 */
public class ViewRepainter {
}
