package unnamed;

/**
 * Helpers for dialogs.
 */
public final class DialogUtil {
}
