package unnamed;

/**
 * Creates popup menus.
 */
public class PopupMenuFactory {
}
