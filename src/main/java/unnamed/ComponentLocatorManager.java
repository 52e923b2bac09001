package unnamed;

/**
 * Finds the components of the main window.
 */
public final class ComponentLocatorManager {
}
