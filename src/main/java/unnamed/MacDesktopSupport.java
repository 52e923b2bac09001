package unnamed;

/**
 * Installs the handlers of the macOS desktop.
 */
public class MacDesktopSupport {
}
