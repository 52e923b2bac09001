package unnamed;

/**
 * Creates XMI writers.
 */
public final class XmiWriterFactory {
}
