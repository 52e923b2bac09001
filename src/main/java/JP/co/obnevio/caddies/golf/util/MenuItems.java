package JP.co.obnevio.caddies.golf.util;

/**
 * Creates menu items that run commands.
 */
public class MenuItems {
}
