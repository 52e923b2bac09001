package unnamed;

/**
 * Creates XMI stream info.
 */
public final class XmiStreamFactory {
}
