package unnamed;

/**
 * Pre-reads XMI files.
 */
public final class XmiPreReader {
}
