package unnamed;

/**
 * Helpers for XMI tags.
 */
public final class XmiTagUtil {
}
